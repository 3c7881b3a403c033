/*
 * Holds one exchange order as flat JSON values: source and target coin and network codes, an
 * amount, withdrawal and refund destinations with their optional extra IDs, and a rate type. Gson
 * reads and writes it by reflection, matching each field to the JSON key named in its
 * @SerializedName, while callers fill or inspect it through the plain getters and setters. No
 * field is checked or defaulted, so an unset field stays null and, under Gson's default settings,
 * is left out of the serialized JSON.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ExolixTx {
    @Expose
    @SerializedName("coinFrom")
    private String coinFrom;
    @Expose
    @SerializedName("coinTo")
    private String coinTo;
    @Expose
    @SerializedName("networkFrom")
    private String networkFrom;
    @Expose
    @SerializedName("networkTo")
    private String networkTo;
    /**
     * Gson parses a JSON number into BigDecimal digit for digit, so 0.1 stays exactly 0.1 instead
     * of becoming the nearest binary double.
     */
    @Expose
    @SerializedName("amount")
    private BigDecimal amount;
    @Expose
    @SerializedName("withdrawalAddress")
    private String withdrawalAddress;
    @Expose
    @SerializedName("withdrawalExtraId")
    private String withdrawalExtraId;
    @Expose
    @SerializedName("refundAddress")
    private String refundAddress;
    @Expose
    @SerializedName("refundExtraId")
    private String refundExtraId;
    @Expose
    @SerializedName("rateType")
    private String rateType;

    public String getCoinFrom() {
        return coinFrom;
    }

    public void setCoinFrom(String coinFrom) {
        this.coinFrom = coinFrom;
    }

    public String getCoinTo() {
        return coinTo;
    }

    public void setCoinTo(String coinTo) {
        this.coinTo = coinTo;
    }

    public String getNetworkFrom() {
        return networkFrom;
    }

    public void setNetworkFrom(String networkFrom) {
        this.networkFrom = networkFrom;
    }

    public String getNetworkTo() {
        return networkTo;
    }

    public void setNetworkTo(String networkTo) {
        this.networkTo = networkTo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getWithdrawalAddress() {
        return withdrawalAddress;
    }

    public void setWithdrawalAddress(String withdrawalAddress) {
        this.withdrawalAddress = withdrawalAddress;
    }

    public String getWithdrawalExtraId() {
        return withdrawalExtraId;
    }

    public void setWithdrawalExtraId(String withdrawalExtraId) {
        this.withdrawalExtraId = withdrawalExtraId;
    }

    public String getRefundAddress() {
        return refundAddress;
    }

    public void setRefundAddress(String refundAddress) {
        this.refundAddress = refundAddress;
    }

    public String getRefundExtraId() {
        return refundExtraId;
    }

    public void setRefundExtraId(String refundExtraId) {
        this.refundExtraId = refundExtraId;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }
}
