// Stand-in for Android's android.test library: the base class the old QueryTest names; it runs nothing.
package android.test;

public class AndroidTestCase {
}
