/*
 * Carries one statistics record for Gson. It holds five BigDecimal amounts, an exchangeId string
 * and a Long cdt. Every field has @Expose and a @SerializedName equal to its field name, so the
 * JSON keys match the Java names exactly. There are no constructors or defaults, so a field is
 * null until a setter or deserialization fills it. The class has no logic beyond plain getters and
 * setters.
 */
package org.jaltato.wallet.jaltato.models.statistics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class Statistic {

    /**
     * All five amounts are BigDecimal. Decimal values from JSON therefore keep their exact digits
     * instead of being rounded into a double, and a key absent from the JSON leaves the field
     * null.
     */
    @Expose
    @SerializedName("amountInCoinFrom")
    private BigDecimal amountInCoinFrom;

    @Expose
    @SerializedName("amountInCoinTo")
    private BigDecimal amountInCoinTo;

    @Expose
    @SerializedName("amountInUsdt")
    private BigDecimal amountInUsdt;

    @Expose
    @SerializedName("amountInBTC")
    private BigDecimal amountInBTC;

    @Expose
    @SerializedName("amountInETH")
    private BigDecimal amountInETH;

    @Expose
    @SerializedName("exchangeId")
    private String exchangeId;

    /**
     * Boxed Long rather than long, so a missing "cdt" key stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("cdt")
    private Long cdt;

    public BigDecimal getAmountInCoinFrom() {
        return amountInCoinFrom;
    }

    public void setAmountInCoinFrom(BigDecimal amountInCoinFrom) {
        this.amountInCoinFrom = amountInCoinFrom;
    }

    public BigDecimal getAmountInCoinTo() {
        return amountInCoinTo;
    }

    public void setAmountInCoinTo(BigDecimal amountInCoinTo) {
        this.amountInCoinTo = amountInCoinTo;
    }

    public BigDecimal getAmountInUsdt() {
        return amountInUsdt;
    }

    public void setAmountInUsdt(BigDecimal amountInUsdt) {
        this.amountInUsdt = amountInUsdt;
    }

    public BigDecimal getAmountInBTC() {
        return amountInBTC;
    }

    public void setAmountInBTC(BigDecimal amountInBTC) {
        this.amountInBTC = amountInBTC;
    }

    public BigDecimal getAmountInETH() {
        return amountInETH;
    }

    public void setAmountInETH(BigDecimal amountInETH) {
        this.amountInETH = amountInETH;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    /**
     * May return null, so callers that unbox it to long must check first or they will get a
     * NullPointerException.
     */
    public Long getCdt() {
        return cdt;
    }

    public void setCdt(Long cdt) {
        this.cdt = cdt;
    }
}
