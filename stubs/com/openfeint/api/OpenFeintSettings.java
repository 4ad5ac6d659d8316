/*
 * Stand-in for OpenFeint's settings: what the game registers with.
 */
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings {
    public final String name;
    public final String key;
    public final String secret;
    public final String id;
    public final Map<String, Object> settings;

    public OpenFeintSettings(String name, String key, String secret, String id, Map<String, Object> settings) {
        this.name = name;
        this.key = key;
        this.secret = secret;
        this.id = id;
        this.settings = settings;
    }
}
