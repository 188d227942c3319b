/*
 * Stand-in server area: the config API's config_service.urls, the key -> url table of the
 * config-url (CFG) actions that InterfaceDao keeps in InterfaceTable. Part of StandInServer.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class Config {

    static void register(StandInServer s) throws Exception {
        final JSONObject seed = new JSONObject(StandInServer.seed("config.json"));
        s.on("cfg:config_service.urls", new StandInServer.Action() {
            public Object answer(StandInServer.Call call) throws Exception {
                JSONArray urls = new JSONArray();
                JSONArray actions = seed.getJSONArray("actions");
                for (int i = 0; i < actions.length(); i++) {
                    String key = actions.getString(i);
                    urls.put(new JSONObject().put("key", key).put("value", seed.getString("base") + key));
                }
                return StandInServer.ok(new JSONObject().put("urls", urls)
                        .put("area", seed.getString("area")).put("version", seed.getString("version")));
            }
        });
    }
}
