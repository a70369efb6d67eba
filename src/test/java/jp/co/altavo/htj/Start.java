package jp.co.altavo.htj;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * Starts the app as Android and Unity would: the system property unity.calls names the Unity
 * calls to make on the activity, for example "Login google;Pay;LoginOut x".
 */
public class Start extends Harness {

    @Test
    public void run() throws Exception {
        System.out.println("SDK server stand-in at " + server.url());
        start();
        settle();
        // Grants the permissions that start() asked for, so init can finish before any call.
        answerPermissions(true);
        settle();
        // Calls are separated by ";"; each call is a method name, optionally followed by one
        // argument after the first space.
        for (String call : System.getProperty("unity.calls", "").split(";")) {
            if (call.trim().isEmpty()) {
                continue;
            }
            String[] parts = call.trim().split(" ", 2);
            for (Method method : UnityPlayerActivity.class.getMethods()) {
                // Every public method with that name and at most one parameter is invoked; a
                // one-parameter method gets "" when no argument is given.
                if (method.getName().equals(parts[0]) && method.getParameterCount() <= 1) {
                    System.out.println("Unity calls " + call.trim());
                    if (method.getParameterCount() == 0) {
                        method.invoke(activity);
                    } else {
                        method.invoke(activity, parts.length > 1 ? parts[1] : "");
                    }
                }
            }
            // Repeats until answerScreen() returns false, so screens opened by one call are
            // handled before the next call.
            do {
                settle();
            } while (answerScreen());
        }
        controller.pause().stop().destroy();
        settle();
    }
}
