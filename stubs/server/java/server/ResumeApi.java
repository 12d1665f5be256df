/*
 * Part of the replacement for the app's server (see Server): the résumé centre, server-api.md §5.
 * Goes here: resumeCenter, getInfo, saveBPI, saveCcw2, saveCcw3, saveCcw4, saveCcw7, saveCcw8,
 * refresh, modCccw1l, each registered with server.on(path, handler) on the tables of Store.
 */
package server;

final class ResumeApi {

    private ResumeApi() {
    }

    static void register(Server server) {
    }
}
