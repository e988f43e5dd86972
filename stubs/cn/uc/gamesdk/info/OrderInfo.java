package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK's finished order; the stand-in SDK never pays, so it fills none. */
public class OrderInfo {
    public String getOrderId() { return null; }

    public float getOrderAmount() { return 0; }

    public int getPayWay() { return 0; }

    public String getPayWayName() { return null; }
}
