// Stand-in for the VPN library's OpenVPNService (de.blinkt.openvpn, not served), used by HoA, DsA
// and LaunchVPN. It opens a TCP connection to the remote of the profile it is started with and
// reports through broadcasts: the status (STARTING, then CONNECTED, or
// CONNECTING_NO_SERVER_REPLY_YET while the server does not answer), and once connected, each second,
// the seconds since connecting and the traffic rates (bits per second) on that connection, which
// carries a keepalive each second. The broadcasts use the actions and extras HoA and RsA register.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import core.text.StringDecoder;

public class OpenVPNService extends VpnService {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final long REPORT_INTERVAL_MS = 1000L;
    private static final byte[] KEEPALIVE = new byte[16];

    private Session session;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            return OpenVPNService.this.stopVPN(replaceConnection);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Starts a session for the profile in intent's extras, replacing one already running. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(StringDecoder.decode(-17058540496266L))) {
            startSession(intent.getStringExtra(StringDecoder.decode(-17058540496266L)));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopVPN(false);
        super.onDestroy();
    }

    private synchronized void startSession(String config) {
        stopVPN(true);
        session = new Session(config);
        VpnStatus.setRunning(true);
        updateState(ConnectionStatus.LEVEL_STARTING);
        session.start();
    }

    public synchronized boolean stopVPN(boolean replaceConnection) {
        if (session == null) {
            return false;
        }
        session.close();
        session = null;
        VpnStatus.setRunning(false);
        if (!replaceConnection) {
            updateState(ConnectionStatus.LEVEL_DISCONNECTING);
            updateState(ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
        }
        return true;
    }

    /** Called by a session that ended on its own (the server closed the connection). */
    private synchronized void onSessionLost(Session lost) {
        if (session == lost) {
            stopVPN(false);
        }
    }

    private void updateState(ConnectionStatus level) {
        VpnStatus.updateState(level);
        Intent intent = new Intent(StringDecoder.decode(-16495899780490L));
        intent.putExtra(StringDecoder.decode(-16302626252170L), level.name());
        send(intent);
    }

    private void reportElapsed(long seconds) {
        Intent intent = new Intent(StringDecoder.decode(-16624748799370L));
        intent.putExtra(StringDecoder.decode(-16332691023242L), seconds);
        send(intent);
    }

    private void reportTraffic(long downRate, long upRate) {
        Intent home = new Intent(StringDecoder.decode(-16757892785546L));
        home.putExtra(StringDecoder.decode(-17316238534026L), downRate);
        home.putExtra(StringDecoder.decode(-17329123435914L), upRate);
        send(home);

        Intent result = new Intent(StringDecoder.decode(-17470857356682L));
        result.putExtra(StringDecoder.decode(-17608296310154L), downRate);
        result.putExtra(StringDecoder.decode(-17621181212042L), upRate);
        send(result);
    }

    private void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * The first remote line of the configuration gives host and port (not yet resolved). Null when
     * there is none or its port is not a number; then the session cannot reach any server.
     */
    private static InetSocketAddress findRemote(String config) {
        if (config == null) {
            return null;
        }
        for (String line : config.split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 3 && parts[0].equals("remote")) {
                try {
                    return InetSocketAddress.createUnresolved(parts[1], Integer.parseInt(parts[2]));
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private class Session extends Thread {
        private final String config;
        private final Socket socket = new Socket();
        private volatile boolean closed = false;

        Session(String config) {
            this.config = config;
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public void run() {
            InetSocketAddress remote = findRemote(config);
            try {
                if (remote == null) {
                    throw new IOException("no remote");
                }
                socket.connect(new InetSocketAddress(remote.getHostString(), remote.getPort()), CONNECT_TIMEOUT_MS);
            } catch (IOException | IllegalArgumentException e) {
                updateStateIfOpen(ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
                return;
            }
            if (!updateStateIfOpen(ConnectionStatus.LEVEL_CONNECTED)) {
                return;
            }
            try {
                exchange();
            } catch (IOException e) {
                // the connection broke or was closed
            }
            if (!closed) {
                close();
                onSessionLost(this);
            }
        }

        /** Reports level unless this session was stopped; stopping holds the same lock. */
        private boolean updateStateIfOpen(ConnectionStatus level) {
            synchronized (OpenVPNService.this) {
                if (closed) {
                    return false;
                }
                updateState(level);
                return true;
            }
        }

        /** Real time on a monotonic clock, as the connection sees it. */
        private long elapsedMillis() {
            return System.nanoTime() / 1000000L;
        }

        /** Sends a keepalive each second, reads what arrives and reports per second. */
        private void exchange() throws IOException {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] buffer = new byte[8192];
            long connectedAt = elapsedMillis();
            long intervalStart = connectedAt;
            while (!closed) {
                long bytesOut = KEEPALIVE.length;
                long bytesIn = 0;
                out.write(KEEPALIVE);
                out.flush();
                long intervalEnd = intervalStart + REPORT_INTERVAL_MS;
                long now;
                while (!closed && (now = elapsedMillis()) < intervalEnd) {
                    socket.setSoTimeout((int) Math.max(1L, intervalEnd - now));
                    try {
                        int read = in.read(buffer);
                        if (read < 0) {
                            throw new IOException("closed by server");
                        }
                        bytesIn += read;
                    } catch (SocketTimeoutException e) {
                        // the interval is over
                    }
                }
                now = elapsedMillis();
                double seconds = Math.max(1L, now - intervalStart) / 1000.0;
                synchronized (OpenVPNService.this) {
                    if (closed) {
                        return;
                    }
                    reportTraffic((long) (bytesIn * 8 / seconds), (long) (bytesOut * 8 / seconds));
                    reportElapsed((now - connectedAt) / 1000);
                }
                intervalStart = now;
            }
        }
    }
}
