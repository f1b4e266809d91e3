/*
 * JoinedViewer subclass whose constructor runs SelfJoinedViewerAspect's advice itself, using a
 * join point built with AspectJ's runtime Factory. initPoint is made once in the static block, so
 * every construction reuses the same static part.
 */
package com.ellaza.android.mapbarmap.core.page;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 构造方法自己调用 aspect 通知的测试 viewer（框架不应再调用一次）
 */
public class SelfJoinedViewer extends JoinedViewer {
	private static JoinPoint.StaticPart initPoint;

	static {
		Factory factory = new Factory("SelfJoinedViewer.java", SelfJoinedViewer.class);
		initPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", SelfJoinedViewer.class.getName(), "", "", ""), 1);
	}

	public SelfJoinedViewer() {
		// The implicit super() has already run JoinedViewer's constructor, so the advice sees a
		// fully built parent; this object is passed as both this and target.
		SelfJoinedViewerAspect.aspectOf().afterInit(Factory.makeJP(initPoint, this, this));
	}
}
