/*
 * Receives a full exchange transaction as Gson maps it from JSON: an identifier, input and output
 * amounts, coin descriptors, deposit, withdrawal and refund destinations, input and output
 * transaction hashes, the applied rate, rate type and status. Unlike ExolixTx, which carries coins
 * as plain strings, coins and hashes arrive here as nested objects that Gson builds recursively
 * into CoinFrom, CoinTo, HashIn and HashOut. Several fields are typed Object, so their runtime
 * type depends on the JSON value Gson meets and must be checked before casting. A key missing from
 * the payload leaves its field null.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ExolixTxObj {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("amount")
    private BigDecimal amount;
    @Expose
    @SerializedName("amountTo")
    private BigDecimal amountTo;
    @Expose
    @SerializedName("coinFrom")
    private CoinFrom coinFrom;
    @Expose
    @SerializedName("coinTo")
    private CoinTo coinTo;
    /**
     * For an Object field, Gson's default adapter yields null for JSON null, a String for text, a
     * Double for any number, a Boolean, a List for an array or a Map for an object, so a comment
     * sent as 5 arrives as 5.0.
     */
    @Expose
    @SerializedName("comment")
    private Object comment;
    @Expose
    @SerializedName("createdAt")
    private String createdAt;
    @Expose
    @SerializedName("depositAddress")
    private String depositAddress;
    @Expose
    @SerializedName("depositExtraId")
    private Object depositExtraId;
    @Expose
    @SerializedName("withdrawalAddress")
    private String withdrawalAddress;
    @Expose
    @SerializedName("withdrawalExtraId")
    private String withdrawalExtraId;
    /**
     * refundAddress and refundExtraId are Object, not String like withdrawalAddress, so code
     * reading them should test with instanceof String rather than cast directly.
     */
    @Expose
    @SerializedName("refundAddress")
    private Object refundAddress;
    @Expose
    @SerializedName("refundExtraId")
    private Object refundExtraId;
    @Expose
    @SerializedName("hashIn")
    private HashIn hashIn;
    @Expose
    @SerializedName("hashOut")
    private HashOut hashOut;
    /**
     * The rate is a boxed Double parsed as binary floating point, unlike the BigDecimal amounts,
     * and stays null when the key is absent, so unboxing it to double without a check throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("rate")
    private Double rate;
    @Expose
    @SerializedName("rateType")
    private String rateType;
    @Expose
    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAmountTo() {
        return amountTo;
    }

    public void setAmountTo(BigDecimal amountTo) {
        this.amountTo = amountTo;
    }

    public CoinFrom getCoinFrom() {
        return coinFrom;
    }

    public void setCoinFrom(CoinFrom coinFrom) {
        this.coinFrom = coinFrom;
    }

    public CoinTo getCoinTo() {
        return coinTo;
    }

    public void setCoinTo(CoinTo coinTo) {
        this.coinTo = coinTo;
    }

    public Object getComment() {
        return comment;
    }

    public void setComment(Object comment) {
        this.comment = comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDepositAddress() {
        return depositAddress;
    }

    public void setDepositAddress(String depositAddress) {
        this.depositAddress = depositAddress;
    }

    public Object getDepositExtraId() {
        return depositExtraId;
    }

    public void setDepositExtraId(Object depositExtraId) {
        this.depositExtraId = depositExtraId;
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

    public Object getRefundAddress() {
        return refundAddress;
    }

    public void setRefundAddress(Object refundAddress) {
        this.refundAddress = refundAddress;
    }

    public Object getRefundExtraId() {
        return refundExtraId;
    }

    public void setRefundExtraId(Object refundExtraId) {
        this.refundExtraId = refundExtraId;
    }

    public HashIn getHashIn() {
        return hashIn;
    }

    public void setHashIn(HashIn hashIn) {
        this.hashIn = hashIn;
    }

    public HashOut getHashOut() {
        return hashOut;
    }

    public void setHashOut(HashOut hashOut) {
        this.hashOut = hashOut;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
