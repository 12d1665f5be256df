/*
 * Part of the replacement for the app's server (see Server): the unit side, server-api.md §7.
 * Goes here: cmpDetails, cmpUpdate, zpxxDetails, modZpxx, gwxxDetails, modGwxx, delGwxx,
 * zhaoPinList, rlzyk, viewResu, talentList, putInCbw2, delTalent, toSendLetter, sendLetter,
 * interviewList, interviewAction, each registered with server.on(path, handler) on the tables of Store.
 */
package server;

final class UnitApi {

    private UnitApi() {
    }

    static void register(Server server) {
    }
}
