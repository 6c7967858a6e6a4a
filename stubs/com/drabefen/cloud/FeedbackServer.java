/*
 * Stand-in for the FTP server that user feedback is uploaded to (network.xml ftpDir, util.Feedback):
 * Apache FtpServer on 127.0.0.1:18021 with one user, feedback / feedback, whose home, target/ftp,
 * is writable. start() starts it once per process and empties its home, as a fresh server's is.
 */
package com.drabefen.cloud;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

public final class FeedbackServer {

    public static final int PORT = 18021;
    private static final File HOME = new File("target/ftp").getAbsoluteFile();
    /** System property set once a server runs in this process (another Robolectric sandbox may have started it) */
    private static final String RUNNING = FeedbackServer.class.getName();

    private FeedbackServer() {
    }

    /**
     * Starts the server if this process has none yet, and empties its home
     */
    public static synchronized void start() {
        delete(HOME);
        if (!HOME.mkdirs()) {
            throw new IllegalStateException("cannot make " + HOME);
        }
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            FtpServerFactory serverFactory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress("127.0.0.1");
            listener.setPort(PORT);
            serverFactory.addListener("default", listener.createListener());
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            BaseUser user = new BaseUser();
            user.setName("feedback");
            user.setPassword("feedback");
            user.setHomeDirectory(HOME.getPath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            users.save(user);
            serverFactory.setUserManager(users);
            FtpServer server = serverFactory.createServer();
            server.start();
        } catch (FtpException e) {
            throw new IllegalStateException("cannot start the FTP server on 127.0.0.1:" + PORT, e);
        }
        System.setProperty(RUNNING, "127.0.0.1:" + PORT);
    }

    /**
     * The folder the uploads are in
     */
    public static File getHome() {
        return HOME;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
