/*
 * Key names for push-notification payload fields: node_type, nid and alert.
 */
package com.qualetor.astragale.constante;

public class AmazonConstante {

    public static class PushConstante {

        public static final String KEY_NODE_TYPE = "node_type";
        public static final String KEY_NID = "nid";
        public static final String KEY_ALERT = "alert";
    }

}
