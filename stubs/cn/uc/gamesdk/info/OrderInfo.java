package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK's finished order; the stand-in SDK never pays, so it makes none. */
public class OrderInfo {
    private String orderId;
    private float orderAmount;
    private int payWay;
    private String payWayName;

    public String getOrderId() { return orderId; }

    public float getOrderAmount() { return orderAmount; }

    public int getPayWay() { return payWay; }

    public String getPayWayName() { return payWayName; }
}
