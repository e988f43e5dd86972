package cn.uc.gamesdk.f.a.a;

/**
 * Stand-in for the UC game SDK's tab item info, read by the tab item view: paddings (dip), icon
 * file, text, text size, text colours and selected background file. The SDK's screens give the
 * values; by itself it gives an empty item.
 */
public class d {
    public int a() { return 0; }

    public int b() { return 0; }

    public String c() { return null; }

    public String d() { return ""; }

    public float e() { return 14; }

    public int f() { return 0xFF000000; }

    public int g() { return 0xFF0000FF; }

    public String j() { return null; }
}
