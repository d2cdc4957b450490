/*
 * Base class that shares one stub server across all tests of a subclass. The server is started in
 * @BeforeClass, so its URL is already a system property when Robolectric builds each test's
 * application. It is stopped and the property cleared after the last test. After every test the
 * shared singletons are reset.
 */
package com.sylara.velibici;

import com.sun.net.httpserver.HttpServer;
import com.sylara.velibici.core.manager.ContractManager;
import com.sylara.velibici.core.model.Contract;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class whose app reaches the server stand-in, started before the first application. */
public abstract class ServerTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // A delay of zero stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
        // Clearing the URL keeps later test classes from reaching a stopped server.
        System.clearProperty("velibici.baseUrl");
    }

    @After
    public void resetServices() throws Exception {
        TestSupport.reset();
    }

    /** Waits for the server's contracts and makes the one with this id current. */
    protected static void selectContract(String id) throws Exception {
        TestSupport.idleUntil(() -> ContractManager.getInstance().getContracts().size() == 3);
        // If no contract has this id, the selection is left as it was.
        for (Contract contract : ContractManager.getInstance().getContracts()) {
            if (contract.id.equals(id)) {
                ContractManager.getInstance().selectContract(contract);
            }
        }
    }
}
