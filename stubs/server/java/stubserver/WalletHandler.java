/*
 * Part of the stand-in server (see StubServer): the wallet (/servlets/en/wallet/..., /servlets/basedata/bank/...).
 */
package stubserver;

public class WalletHandler {

    static void register(StubServer s) {
    }
}
