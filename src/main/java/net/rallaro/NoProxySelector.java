/*
 * Makes every URI connect directly with no proxy, through one shared INSTANCE, and ignores
 * reported connection failures.
 */
package net.rallaro;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import java.util.Collections;

public final class NoProxySelector extends ProxySelector {
    public static final NoProxySelector INSTANCE = new NoProxySelector();

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException exception) {
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Rejecting a null uri follows the ProxySelector contract.
        if (uri == null) {
            throw new IllegalArgumentException("uri must not be null");
        }
        return Collections.singletonList(Proxy.NO_PROXY);
    }
}
