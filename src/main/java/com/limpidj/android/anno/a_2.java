package com.limpidj.android.anno;

public interface a_2 extends AnnotationProvider {
}
