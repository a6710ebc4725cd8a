/*
 * Stand-in TLS for the games stand-in servers: one self-made certificate for every host name they
 * serve. The JVM's default trust manager, which OkHttp on the JVM uses, trusts it through a trust
 * store written here and named by javax.net.ssl.trustStore (merged with a store set before),
 * renewed at each stand-in server's start.
 */
package com.galratix.games.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandInTls {
    static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .commonName("games stand-in")
            .addSubjectAlternativeName("games.galratix.com")
            .addSubjectAlternativeName("*.games.galratix.com")
            .addSubjectAlternativeName(GameServerStandIn.HOST)
            .build();
    static final HandshakeCertificates SERVER = new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build();
    static final HandshakeCertificates CLIENT = new HandshakeCertificates.Builder()
            .addTrustedCertificate(CERTIFICATE.certificate()).build();

    private StandInTls() {}

    /** Server side of the stand-ins' TLS, for a server that a test starts in their place. */
    public static SSLSocketFactory serverSocketFactory() {
        return SERVER.sslSocketFactory();
    }

    static OkHttpClient client() {
        return new OkHttpClient.Builder()
                .sslSocketFactory(CLIENT.sslSocketFactory(), CLIENT.trustManager()).build();
    }

    /**
     * Adds the certificate to the trust store that javax.net.ssl.trustStore names (a new one if
     * none), so stand-ins of other parts that set it stay trusted too. Called at each server start.
     */
    static void trust() {
        try {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore store = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
            String existing = System.getProperty("javax.net.ssl.trustStore");
            if (existing != null) {
                try (InputStream in = new FileInputStream(existing)) {
                    store.load(in, password);
                }
            } else {
                store.load(null, null);
            }
            store.setCertificateEntry("games-stand-in-" + System.nanoTime(), CERTIFICATE.certificate());
            File file = File.createTempFile("stand-in-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, password);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", store.getType());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
