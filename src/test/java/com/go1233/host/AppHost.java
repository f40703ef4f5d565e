package com.go1233.host;

import com.go1233.stubserver.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's host: starts the stand-in server, then runs the app under Robolectric
 * (HostRun) and prints what the first screen shows. Argument: the server's port (default 18089).
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.setProperty("go1233.server", server.base());
        Result result = JUnitCore.runClasses(HostRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
