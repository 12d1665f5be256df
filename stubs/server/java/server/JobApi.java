/*
 * Part of the replacement for the app's server (see Server): job search and the person's actions,
 * server-api.md §6. Goes here: gwss, gwxq, fjgz, rmhy, xcck, sqjob, alreadysqjob, zwsc, delZwsc,
 * zwscList, person/guanzhu, wdgz, viewCompany, dwxq, each registered with server.on(path, handler)
 * on the tables of Store.
 */
package server;

final class JobApi {

    private JobApi() {
    }

    static void register(Server server) {
    }
}
