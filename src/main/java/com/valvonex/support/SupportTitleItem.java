/*
 * Holds a list of entries, each with an id and a name.
 */
package com.valvonex.support;

import java.util.ArrayList;

class SupportTitleItem {
    ArrayList<Content> content = new ArrayList<>();

    class Content {
        String id, name;
    }
}
