// The project's stand-in server: entry point; starts the HTTP(S) router and the binary protocol with all handlers.
package standin;

import java.io.File;

/** Usage: standin.Main [dataDir (stubs/server/data)] [keyStore.p12 for 443 and 8412, password "standin"] */
public final class Main {
    interface Task {
        void run() throws Exception;
    }

    public static void main(String[] args) throws Exception {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/data");
        File keyStore = new File(args.length > 1 ? args[1] : "target/stub-server/server.p12");

        HttpRouter router = new HttpRouter();
        Agreement.register(router, data);
        Ads.register(router, data);
        Broker broker = new Broker(data);
        broker.register(router, data);
        broker.listen(12347);
        MarketWeb.register(router, data);
        Advisor.register(router, data);
        for (int port : new int[] {8411, 8413, 80}) router.listen(port, null, null);
        if (keyStore.isFile()) for (int port : new int[] {443, 8412}) router.listen(port, keyStore, "standin".toCharArray());
        else System.out.println("stand-in: no key store " + keyStore + ", ports 443 and 8412 skipped");

        BinaryServer binary = new BinaryServer();
        new UserCentre(data).register(binary);
        new Market(data).register(binary);
        new Groups(data).register(binary);
        OldMarket.start(data);
        OldTrade.start(data);
        binary.listen(12345);
    }

    static void thread(Task task) {
        new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                System.out.println("stand-in: " + e);
            }
        }).start();
    }
}
