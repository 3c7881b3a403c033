/*
 * Holds the hash and link pair that Gson reads into the hashOut field of ExolixTxObj; as Object
 * values, each may be null, a String or another JSON type, so check before casting.
 */
package org.jaltato.wallet.jaltato.exchange.otc.exolix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HashOut {

    @Expose
    @SerializedName("hash")
    private Object hash;
    @Expose
    @SerializedName("link")
    private Object link;

    public Object getHash() {
        return hash;
    }

    public void setHash(Object hash) {
        this.hash = hash;
    }

    public Object getLink() {
        return link;
    }

    public void setLink(Object link) {
        this.link = link;
    }
}
