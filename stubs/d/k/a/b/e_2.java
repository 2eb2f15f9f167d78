// Stand-in for the buy-tracker SDK: holder of the SDK's single hub.
package d.k.a.b;

public abstract class e_2 {
    public static e_2 a_4 = new g_2();
}
