package com.seldevel.user;

import java.util.HashMap;

// A screen that edits one of its rows.
public interface MainActivity2 {
    void showEditsingleSimkard(HashMap<String, String> item);
}
