/*
 * Receives one order record as Gson maps it from snake_case JSON keys onto camelCase fields
 * through @SerializedName: an integer id and status, the trading pair, deposit destination and
 * deposit currency as nested objects, and the requested and processed volumes, amounts, rate and
 * fee. Every quantity except quoteOrderQtyRequested is kept as a String, so the exact text from
 * the payload is preserved and callers parse it themselves, for example with new BigDecimal. A
 * field whose key is absent stays null, and the class neither validates a value nor relates one
 * value to another.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exzi.model.orderbyid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Order {

    /**
     * Gson's Integer adapter accepts a JSON number or a numeric string such as "42", but a value
     * with a fractional part like 42.5, or one beyond the int range, makes parsing fail with
     * JsonSyntaxException.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("pair")
    private Pair pair;
    @Expose
    @SerializedName("deposit_destination")
    private DepositDestination depositDestination;
    @Expose
    @SerializedName("deposit_currency")
    private DepositCurrency depositCurrency;
    @Expose
    @SerializedName("deposit_network_type")
    private String depositNetworkType;
    /**
     * A String field accepts either a JSON string or a JSON number, because Gson's String adapter
     * reads a number as its literal text; a numeric 0.5 is stored as "0.5".
     */
    @Expose
    @SerializedName("amount_to_deposit")
    private String amountToDeposit;
    @Expose
    @SerializedName("deposit_amount_received_minus_fee")
    private String depositAmountReceivedMinusFee;
    @Expose
    @SerializedName("withdraw_amount_sent")
    private String withdrawAmountSent;
    /**
     * The text label and the integer code come from separate keys and are not tied together here;
     * status is a boxed Integer, so check it for null or compare with equals before unboxing.
     */
    @Expose
    @SerializedName("status_label")
    private String statusLabel;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("volume_requested")
    private String volumeRequested;
    /**
     * Unlike the processed quote quantity, this one is Object, so Gson stores a JSON number as a
     * Double, text as a String and null as null; a Double already carries binary rounding when
     * converted onward.
     */
    @Expose
    @SerializedName("quoteOrderQty_requested")
    private Object quoteOrderQtyRequested;
    @Expose
    @SerializedName("volume_processed")
    private String volumeProcessed;
    @Expose
    @SerializedName("quoteOrderQty_processed")
    private String quoteOrderQtyProcessed;
    @Expose
    @SerializedName("rate_processed")
    private String rateProcessed;
    /**
     * The fee is held as the raw string from the payload; nothing here converts it or checks it
     * against the volumes or the rate.
     */
    @Expose
    @SerializedName("fee_total_processed_usdt")
    private String feeTotalProcessedUsdt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Pair getPair() {
        return pair;
    }

    public void setPair(Pair pair) {
        this.pair = pair;
    }

    public DepositDestination getDepositDestination() {
        return depositDestination;
    }

    public void setDepositDestination(DepositDestination depositDestination) {
        this.depositDestination = depositDestination;
    }

    public DepositCurrency getDepositCurrency() {
        return depositCurrency;
    }

    public void setDepositCurrency(DepositCurrency depositCurrency) {
        this.depositCurrency = depositCurrency;
    }

    public String getDepositNetworkType() {
        return depositNetworkType;
    }

    public void setDepositNetworkType(String depositNetworkType) {
        this.depositNetworkType = depositNetworkType;
    }

    public String getAmountToDeposit() {
        return amountToDeposit;
    }

    public void setAmountToDeposit(String amountToDeposit) {
        this.amountToDeposit = amountToDeposit;
    }

    public String getDepositAmountReceivedMinusFee() {
        return depositAmountReceivedMinusFee;
    }

    public void setDepositAmountReceivedMinusFee(String depositAmountReceivedMinusFee) {
        this.depositAmountReceivedMinusFee = depositAmountReceivedMinusFee;
    }

    public String getWithdrawAmountSent() {
        return withdrawAmountSent;
    }

    public void setWithdrawAmountSent(String withdrawAmountSent) {
        this.withdrawAmountSent = withdrawAmountSent;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getVolumeRequested() {
        return volumeRequested;
    }

    public void setVolumeRequested(String volumeRequested) {
        this.volumeRequested = volumeRequested;
    }

    public Object getQuoteOrderQtyRequested() {
        return quoteOrderQtyRequested;
    }

    public void setQuoteOrderQtyRequested(Object quoteOrderQtyRequested) {
        this.quoteOrderQtyRequested = quoteOrderQtyRequested;
    }

    public String getVolumeProcessed() {
        return volumeProcessed;
    }

    public void setVolumeProcessed(String volumeProcessed) {
        this.volumeProcessed = volumeProcessed;
    }

    public String getQuoteOrderQtyProcessed() {
        return quoteOrderQtyProcessed;
    }

    public void setQuoteOrderQtyProcessed(String quoteOrderQtyProcessed) {
        this.quoteOrderQtyProcessed = quoteOrderQtyProcessed;
    }

    public String getRateProcessed() {
        return rateProcessed;
    }

    public void setRateProcessed(String rateProcessed) {
        this.rateProcessed = rateProcessed;
    }

    public String getFeeTotalProcessedUsdt() {
        return feeTotalProcessedUsdt;
    }

    public void setFeeTotalProcessedUsdt(String feeTotalProcessedUsdt) {
        this.feeTotalProcessedUsdt = feeTotalProcessedUsdt;
    }

}
