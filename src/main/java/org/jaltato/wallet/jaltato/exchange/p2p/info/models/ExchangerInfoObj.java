/*
 * Holds one exchanger's offer and profile as decoded from, or encoded to, JSON by Gson. Each field
 * is bound to the JSON key named in its @SerializedName. @Expose only has an effect when the Gson
 * instance is built to exclude fields without it. The class has no logic beyond accessor pairs, so
 * no field depends on another and setters may be called in any order. Every field is a boxed or
 * reference type, so a key missing from the JSON leaves that field null rather than zero or false.
 */
package org.jaltato.wallet.jaltato.exchange.p2p.info.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jaltato.wallet.jaltato.models.ReserveCoin;
import org.jaltato.wallet.jaltato.models.exchanger.CoinPair;
import org.jaltato.wallet.jaltato.models.exchanger.RatingObj;

/**
 * Plain mutable holder with no validation or defaults. Callers must null-check any getter before
 * unboxing, because auto-unboxing a null Integer, Double, Long or Boolean throws
 * NullPointerException.
 */
public class ExchangerInfoObj {

    /**
     * The Java field name and the JSON key are kept identical here. Renaming the field alone does
     * not change the wire format while the annotation stays.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("coinId")
    @Expose
    private Integer coinId;
    @SerializedName("coinFromId")
    @Expose
    private Integer coinFromId;
    @SerializedName("timeToPay")
    @Expose
    private Integer timeToPay;
    /**
     * Price, fee, reserve, adjustment and minimum amounts are kept as Double exactly as parsed,
     * with no rounding or scale applied in this class.
     */
    @SerializedName("priceInCoin2")
    @Expose
    private Double priceInCoin2;
    @SerializedName("feeInCoin1")
    @Expose
    private Double feeInCoin1;
    @SerializedName("reserveInCoin1")
    @Expose
    private Double reserveInCoin1;
    @SerializedName("priceAdjustment")
    @Expose
    private Double priceAdjustment;
    @SerializedName("reserveInCoin2")
    @Expose
    private Double reserveInCoin2;
    @SerializedName("minimumExchangeAmountCoin1")
    @Expose
    private Double minimumExchangeAmountCoin1;
    @SerializedName("minimumExchangeAmountCoin2")
    @Expose
    private Double minimumExchangeAmountCoin2;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("walletAddress")
    @Expose
    private String walletAddress;
    @SerializedName("walletAddressInNetwork2")
    @Expose
    private String walletAddressInNetwork2;
    /**
     * Nested objects such as this RatingObj and the ReserveCoin and CoinPair fields below are
     * decoded by Gson into their own classes. A null or missing key leaves the reference null.
     */
    @SerializedName("rating")
    @Expose
    private RatingObj rating;
    /**
     * Gson fills this with a list of Feedback objects when the key is present. It stays null, not
     * empty, when the key is absent.
     */
    @SerializedName("feedbacks")
    @Expose
    private List<Feedback> feedbacks;
    @SerializedName("exchangeCount")
    @Expose
    private Integer exchangeCount;
    @SerializedName("exchangeCompletionRate")
    @Expose
    private Double exchangeCompletionRate;
    @SerializedName("fromCoin")
    @Expose
    private ReserveCoin fromCoin;
    @SerializedName("toCoin")
    @Expose
    private ReserveCoin toCoin;
    /**
     * Gson reads and writes this through the field, so the JSON key is "isExchangerActive"
     * regardless of the getter name getIsExchangerActive.
     */
    @SerializedName("isExchangerActive")
    @Expose
    private Boolean isExchangerActive;
    /**
     * Kept as Long so large integral values from the JSON fit without overflow. A missing key
     * gives null.
     */
    @SerializedName("lastActive")
    @Expose
    private Long lastActive;
    @SerializedName("currentUserExchanger")
    @Expose
    private Boolean currentUserExchanger;
    @SerializedName("userId")
    @Expose
    private Integer userId;
    @SerializedName("coinPair")
    @Expose
    private CoinPair coinPair;

    /**
     * The three counters from here down are plain Integers like the others. They carry no derived
     * logic here and are null when absent.
     */
    @SerializedName("daysSinceRegistration")
    @Expose
    private Integer daysSinceRegistration;

    @SerializedName("daysSinceFirstExchange")
    @Expose
    private Integer daysSinceFirstExchange;

    @SerializedName("counterpartiesCount")
    @Expose
    private Integer counterpartiesCount;
    
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCoinId() {
        return coinId;
    }

    public void setCoinId(Integer coinId) {
        this.coinId = coinId;
    }

    public Integer getCoinFromId() {
        return coinFromId;
    }

    public void setCoinFromId(Integer coinFromId) {
        this.coinFromId = coinFromId;
    }

    public Integer getTimeToPay() {
        return timeToPay;
    }

    public void setTimeToPay(Integer timeToPay) {
        this.timeToPay = timeToPay;
    }

    public Double getPriceInCoin2() {
        return priceInCoin2;
    }

    public void setPriceInCoin2(Double priceInCoin2) {
        this.priceInCoin2 = priceInCoin2;
    }

    public Double getFeeInCoin1() {
        return feeInCoin1;
    }

    public void setFeeInCoin1(Double feeInCoin1) {
        this.feeInCoin1 = feeInCoin1;
    }

    public Double getReserveInCoin1() {
        return reserveInCoin1;
    }

    public void setReserveInCoin1(Double reserveInCoin1) {
        this.reserveInCoin1 = reserveInCoin1;
    }

    public Double getPriceAdjustment() {
        return priceAdjustment;
    }

    public void setPriceAdjustment(Double priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
    }

    public Double getReserveInCoin2() {
        return reserveInCoin2;
    }

    public void setReserveInCoin2(Double reserveInCoin2) {
        this.reserveInCoin2 = reserveInCoin2;
    }

    public Double getMinimumExchangeAmountCoin1() {
        return minimumExchangeAmountCoin1;
    }

    public void setMinimumExchangeAmountCoin1(Double minimumExchangeAmountCoin1) {
        this.minimumExchangeAmountCoin1 = minimumExchangeAmountCoin1;
    }

    public Double getMinimumExchangeAmountCoin2() {
        return minimumExchangeAmountCoin2;
    }

    public void setMinimumExchangeAmountCoin2(Double minimumExchangeAmountCoin2) {
        this.minimumExchangeAmountCoin2 = minimumExchangeAmountCoin2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWalletAddress() {
        return walletAddress;
    }

    public void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }

    public String getWalletAddressInNetwork2() {
        return walletAddressInNetwork2;
    }

    public void setWalletAddressInNetwork2(String walletAddressInNetwork2) {
        this.walletAddressInNetwork2 = walletAddressInNetwork2;
    }

    public RatingObj getRating() {
        return rating;
    }

    public void setRating(RatingObj rating) {
        this.rating = rating;
    }

    /**
     * Returns the stored list reference itself, not a copy. Changes made through it by the caller
     * are visible in this object.
     */
    public List<Feedback> getFeedbacks() {
        return feedbacks;
    }

    /**
     * Stores the caller's list as given, without copying, so later changes to that list show
     * through getFeedbacks.
     */
    public void setFeedbacks(List<Feedback> feedbacks) {
        this.feedbacks = feedbacks;
    }

    public Integer getExchangeCount() {
        return exchangeCount;
    }

    public void setExchangeCount(Integer exchangeCount) {
        this.exchangeCount = exchangeCount;
    }

    public Double getExchangeCompletionRate() {
        return exchangeCompletionRate;
    }

    public void setExchangeCompletionRate(Double exchangeCompletionRate) {
        this.exchangeCompletionRate = exchangeCompletionRate;
    }

    public ReserveCoin getFromCoin() {
        return fromCoin;
    }

    public void setFromCoin(ReserveCoin fromCoin) {
        this.fromCoin = fromCoin;
    }

    public ReserveCoin getToCoin() {
        return toCoin;
    }

    public void setToCoin(ReserveCoin toCoin) {
        this.toCoin = toCoin;
    }

    /**
     * Returns the boxed value, so a caller writing if (obj.getIsExchangerActive()) gets a
     * NullPointerException when the key was missing.
     */
    public Boolean getIsExchangerActive() {
        return isExchangerActive;
    }

    public void setIsExchangerActive(Boolean isExchangerActive) {
        this.isExchangerActive = isExchangerActive;
    }

    public Long getLastActive() {
        return lastActive;
    }

    public void setLastActive(Long lastActive) {
        this.lastActive = lastActive;
    }

    public Boolean getCurrentUserExchanger() {
        return currentUserExchanger;
    }

    public void setCurrentUserExchanger(Boolean currentUserExchanger) {
        this.currentUserExchanger = currentUserExchanger;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public CoinPair getCoinPair() {
        return coinPair;
    }

    public void setCoinPair(CoinPair coinPair) {
        this.coinPair = coinPair;
    }

    public Integer getDaysSinceRegistration() {
        return daysSinceRegistration;
    }

    public void setDaysSinceRegistration(Integer daysSinceRegistration) {
        this.daysSinceRegistration = daysSinceRegistration;
    }

    public Integer getDaysSinceFirstExchange() {
        return daysSinceFirstExchange;
    }

    public void setDaysSinceFirstExchange(Integer daysSinceFirstExchange) {
        this.daysSinceFirstExchange = daysSinceFirstExchange;
    }

    public Integer getCounterpartiesCount() {
        return counterpartiesCount;
    }

    public void setCounterpartiesCount(Integer counterpartiesCount) {
        this.counterpartiesCount = counterpartiesCount;
    }
}
