package com.ellaza.android;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.Point;
import com.ellaza.map.Annotation;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Engine stand-in for the annotation's native object: it keeps the position the annotation is created at, so
 * the map reads it back (and finds the mark under a tap). Its natives answer their defaults. Registered in
 * robolectric.properties.
 */
@Implements(Annotation.class)
public class AnnotationShadow {

    @RealObject
    private Annotation annotation;

    @Implementation
    protected void __constructor__(int aptCode, NdsPoint pt, int zLevel, Vector2DF vCenter) {
        Shadow.invokeConstructor(Annotation.class, annotation, from(int.class, aptCode), from(NdsPoint.class, pt),
                from(int.class, zLevel), from(Vector2DF.class, vCenter));
        annotation.setPositionNds(pt);
    }

    @Implementation
    protected void __constructor__(int aptCode, Point pt, int zLevel, Vector2DF vCenter) {
        Shadow.invokeConstructor(Annotation.class, annotation, from(int.class, aptCode), from(Point.class, pt),
                from(int.class, zLevel), from(Vector2DF.class, vCenter));
        annotation.setPosition(pt);
    }
}
