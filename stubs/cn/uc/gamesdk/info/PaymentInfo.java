/*
 * Stores three fields, read only by toString; continuous-pay flag ignored.
 */
package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK's payment request. */
public class PaymentInfo {
    private int serverId;
    private String customInfo;
    private float amount;

    public void setAllowContinuousPay(boolean allow) { }

    public void setServerId(int serverId) { this.serverId = serverId; }

    public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }

    public void setAmount(float amount) { this.amount = amount; }

    @Override
    public String toString() {
        return amount + "," + customInfo + "," + serverId;
    }
}
