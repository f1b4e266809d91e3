/*
 * Takes the bytes of a finished image download for an ImageTask and decodes them into a bitmap
 * drawable. It records per-screen image state in DataContainer under the key appId + activityId
 * together with the image URL. A successful decode stores state 1 and caches the drawable. A null
 * or failed decode stores state 2 and falls back to a cached NO_IMAGE drawable, or else to the
 * activity's empty-image resource. In both cases the view update is posted to the activity's
 * handler as a MDynamicNaviActivity$ImageTask$1$1 runnable, and only when the task has an image
 * view.
 */
package com.ellaza.android.dynamic;

import android.graphics.drawable.BitmapDrawable;

import com.ellaza.android.dynamic.widget.ParamsManager;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;

// To obtain information, see details in the class ImageTask of MDynamicNaviActivity
final class MDynamicNaviActivity$ImageTask$1 implements HttpConnectionListener {
    MDynamicNaviActivity.ImageTask task = null;

    MDynamicNaviActivity$ImageTask$1( MDynamicNaviActivity.ImageTask task )
    {
        this.task = task;
    }

    @Override
    public final void downloadEnd( final HttpHandler httpHandler, Object obj )
    {
        // A null result ends here: no state is recorded and the view is left unchanged.
        if( obj != null )
        {
            BitmapDrawable drawable = null;
            try
            {
                byte[] b = (byte[]) obj;
                drawable = (BitmapDrawable) ParamsManager.byteToDrawable( b, 1 );
                if( drawable != null )
                {
                    DataContainer.putImageState( 
                            task.activity.appId + task.activity.activityId,
                            task.imageUrl,
                            1 );
                    DataContainer.putDrawable( 
                            task.activity.appId + task.activity.activityId, 
                            task.imageUrl, 
                            drawable );
                }
            }
            catch( Exception e )
            {
                // a failed decode falls back to the placeholder image below
            }
            // Reached both when decoding returned null and when the cast or decode threw, since
            // drawable is still null in either case.
            if( drawable == null )
            {
                DataContainer.putImageState( 
                        task.activity.appId + task.activity.activityId,
                        task.imageUrl,
                        2 );
                BitmapDrawable mdrawable;
                if( task.activity.drawableCache.containsKey( "NO_IMAGE" ) )
                {
                    mdrawable = (BitmapDrawable) task.activity.drawableCache.get( "NO_IMAGE" );
                }
                else
                {
                    mdrawable = null;
                }
                // The cache may hold the key with a null value, so null is checked again before
                // the resource is loaded.
                if( mdrawable == null )
                {
                    mdrawable = (BitmapDrawable) task.activity.getResources().getDrawable( 
                            task.activity.getEmptyDrawableResId() );
                }
                if( task.imageView != null )
                {
                    final BitmapDrawable dw = mdrawable;
                    task.activity.handler.post( new MDynamicNaviActivity$ImageTask$1$1( 
                            this,
                            dw ) );
                }
            }
            else
            {
                if( task.imageView != null )
                {
                    task.activity.handler.post( new MDynamicNaviActivity$ImageTask$1$1( this, drawable ) );
                }
            }
        }
    }
}
