/*
 * Keeps a TCP connection to a dex server in a loop on one worker thread. Each round sends the
 * current balances, mapped by SocketMapper, as a length-prefixed UTF-8 JSON frame. It then reads
 * one length-prefixed reply, hands the trimmed text to the callback and waits 3 seconds. A shared
 * singleton holds the balances list, the callback and a volatile workDone flag. Callers must call
 * getInstance (which calls setParams) before starting run() on a thread, and call close() from
 * elsewhere to end the loop and drop the socket.
 */
package org.jaltato.wallet.jaltato.exchanger;

import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaltato.wallet.R;
import org.jaltato.wallet.core.App;
import org.jaltato.wallet.core.providers.Translator;
import org.jaltato.wallet.jaltato.exchanger.tab.model.SocketRequest;
import org.jaltato.wallet.jaltato.logger.model.UserMode;
import org.jaltato.wallet.jaltato.network.DexApi;
import org.jaltato.wallet.jaltato.network.DexApiKeyManager;
import org.jaltato.wallet.modules.balance.BalanceModule;

public class DexHTTPClient implements Runnable {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DexHTTPClient instance;
    private CopyOnWriteArrayList<BalanceModule.BalanceItem> balances;
    /**
     * Volatile so that a close() on another thread is seen by the loop in run().
     */
    private volatile boolean workDone = false;

    public static DexHTTPClient getInstance(
            String apiKey,
            DexHTTPClient.CallBack callback,
            CopyOnWriteArrayList<BalanceModule.BalanceItem> balances,
            DexApiKeyManager apiKeyManager
    ) {
        if (instance == null) instance = new DexHTTPClient();
        // Each call replaces the callback, balances and mapper on the existing instance, including
        // one that is already running.
        instance.setParams(apiKey, callback, balances, apiKeyManager);
        return instance;
    }

    private Socket sSocket = null;
    private SocketMapper socketMapper = null;

    public void setParams(
            String apiKey,
            DexHTTPClient.CallBack callback,
            CopyOnWriteArrayList<BalanceModule.BalanceItem> balances,
            DexApiKeyManager apiKeyManager
        ) {
            // Clears the stop flag so an instance stopped by close() can be run again.
            this.workDone = false;
        this.callback = callback;
        this.balances = balances;
        this.socketMapper = new SocketMapper(apiKey, DexApi.Companion.getValidate(), apiKeyManager);
    }

    public void close() throws IOException {
        Log.d("ISendAdapterSocket", "close(): " + (sSocket != null && !sSocket.isClosed()));
        workDone = true;
        // The socket is null until the first connection attempt in run().
        if (sSocket != null && !sSocket.isClosed()) {
            Log.e("ISendAdapterSocket", "socket: CLOSED");
            sSocket.close();
        }
    }

    @Override
    public void run() {
        while (!workDone) {
        try {

            // Host comes from the host part of the BASE_URL string, and the port comes from
            // parsing a string resource. A non-numeric port throws NumberFormatException, which
            // the catch below does not handle.
            sSocket = new Socket(
                    InetAddress.getByName(java.net.URI.create(Translator.INSTANCE.getString(R.string.BASE_URL)).getHost()),
                    Integer.parseInt(Translator.INSTANCE.getString(R.string.dexSocketPort))
            );

            // Closing either stream at the end of these blocks also closes the socket.
            try (DataInputStream is = new DataInputStream(sSocket.getInputStream())) {
                try (DataOutputStream os = new DataOutputStream(sSocket.getOutputStream())) {
                    while (!sSocket.isClosed()) {
                        // Maps a fresh snapshot of balances each round, so updates to the shared
                        // list reach the next frame.
                        String json = new Gson().toJson(filterBalances());
                        // The prefix is the UTF-8 byte count, not the character count. For
                        // example, json {} gives writeInt(2), so the bytes sent are 00 00 00 02 7B
                        // 7D.
                        int intValue = json.getBytes(StandardCharsets.UTF_8).length;
                        os.writeInt(intValue);
                        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                        os.write(bytes);
                        os.flush();
                        Log.d("ISendAdapterSocket", "write.size: " + intValue + " " + json);
                        // The reply uses the same framing, a big-endian 4-byte length and then the
                        // payload. readInt blocks until it arrives.
                        final int dataLength = is.readInt();
                        byte[] data = readPayload(is, dataLength);
                        String dataString = new String(data, StandardCharsets.UTF_8);
                        dataString = dataString.trim();
                        Log.d("ISendAdapterSocket", "read.size: " + dataLength + " " + dataString);
                        // Runs on this worker thread, not the UI thread.
                        callback.onResult(dataString);
                        TimeUnit.SECONDS.sleep(3);
                    }
                    // Reconnect after a pause unless closed on purpose
                    try { TimeUnit.SECONDS.sleep(3); } catch (InterruptedException e) { throw new RuntimeException(e); }
                    if (!workDone) continue;
                }
            }
        } catch (IOException | InterruptedException e) {
            Logger.getLogger(DexHTTPClient.class.getName()).log(Level.SEVERE, null, e);
            App.remoteLogger.error("DexHTTPClient", e, UserMode.EXCHANGER);
            Log.e("ISendAdapterSocket", "Error2:" + e.getLocalizedMessage());
            try { TimeUnit.SECONDS.sleep(3); } catch (InterruptedException exc) { throw new RuntimeException(exc); }
            // Any I/O failure lands here, including the one that close() triggers. After 3 seconds
            // the loop in run() connects again on the same thread, unless close() has been called.
            if (!workDone) continue;
        }
        }
    }

    /**
     * Reads exactly length bytes, because a single read may return fewer. For example, length
     * 20000 takes reads of up to 8192, 8192 and 3616. A length of 0 returns an empty array.
     */
    private static byte[] readPayload(DataInputStream is, int length) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid payload length: " + length);
        }
        // Caps the initial capacity so a large declared length does not allocate it all up front.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int read = is.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    private SocketRequest filterBalances() {
        // Copies the list before mapping so the mapper gets a stable list.
        List<BalanceModule.BalanceItem> refinedBalances = new ArrayList<>(balances);
        return socketMapper.balanceToReserve(refinedBalances);
    }

    private DexHTTPClient.CallBack callback;

    interface CallBack {
        void onResult(String json);
    }
}
