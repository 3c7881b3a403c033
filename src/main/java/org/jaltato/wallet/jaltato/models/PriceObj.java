/*
 * Holds a price entry keyed by service and ticker, with an optional display name and a BigDecimal
 * price. The constructors cover each mix of name and price. Only service and ticker carry Gson's
 * @Expose and @SerializedName. So when Gson is built to require @Expose, only those two fields
 * travel through JSON, and name and price come from constructors or setters.
 */
package org.jaltato.wallet.jaltato.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class PriceObj{

    @Expose
    @SerializedName("service")
    private String service;

    @Expose
    @SerializedName("ticker")
    private String ticker;
    /**
     * Starts at BigDecimal.valueOf(0.0), which has value 0.0 and scale 1. Constructors without a
     * price argument keep this default, so getPrice does not return null unless null is passed in.
     */
    private BigDecimal price = BigDecimal.valueOf(0.0);
    /**
     * Not annotated, so it stays null after the service-and-ticker constructors until setName is
     * called.
     */
    private String name;


    public PriceObj(String service, String ticker) {
        this.service = service;
        this.ticker = ticker;
    }

    public PriceObj(String name, String service, String ticker) {
        this.name = name;
        this.service = service;
        this.ticker = ticker;
    }

    /**
     * Overwrites the 0.0 default with whatever is passed, including null.
     */
    public PriceObj(String name, String service, String ticker, BigDecimal price) {
        this.name = name;
        this.service = service;
        this.ticker = ticker;
        this.price = price;
    }

    public PriceObj(String service, String ticker, BigDecimal price) {
        this.service = service;
        this.ticker = ticker;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

}
