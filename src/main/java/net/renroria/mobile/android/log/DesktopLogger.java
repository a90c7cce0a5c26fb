/*
 * Console backend of Logger, which the tests in this document construct directly; its
 * package-private overrides are reached only through Logger in the same package.
 */
package net.renroria.mobile.android.log;

/**
 * Prints each formatted line to standard output; warnings and errors go to standard error, with
 * the stack trace of their throwable.
 */
public class DesktopLogger extends Logger {

    public DesktopLogger() {
    }

    @Override
    void debug(String s) {
        System.out.println(s);
    }

    @Override
    void info(String s) {
        System.out.println(s);
    }

    @Override
    void warn(String s) {
        System.err.println(s);
    }

    @Override
    void warn(String s, Throwable throwable) {
        System.err.println(s);
        // printStackTrace also writes to standard error, so the message and its trace stay on one
        // stream.
        throwable.printStackTrace();
    }

    @Override
    void error(String s) {
        System.err.println(s);
    }

    @Override
    void error(String s, Throwable throwable) {
        System.err.println(s);
        throwable.printStackTrace();
    }
}
