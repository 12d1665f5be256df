/*
 * Part of the replacement for the app's server (see Server): messages, job fairs, news and service
 * outlets, server-api.md §8. Goes here: personmessagepage, customersitemessage, deletemessage,
 * customerdeletemessage, zph, zphxq, zphbm, zxzx, zxxq, wdcx, each registered with
 * server.on(path, handler) on the tables of Store.
 */
package server;

final class InfoApi {

    private InfoApi() {
    }

    static void register(Server server) {
    }
}
