/*
 * Tracks navigation as one static stack of fragment names shared by the whole process. Fragments
 * push their name, pops may notify the map fragment when it comes back to the top, and saveStack
 * and loadStack round-trip the stack as JSON under the "stackFragment" key in Storage so it can be
 * restored later.
 */
package com.ralretix.manaus.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ralretix.manaus.fragment.MapFragment;
import com.ralretix.manaus.service.Storage;

import java.util.EmptyStackException;
import java.util.Stack;

public class FragmentUtils {

    private static Stack<String> fragmentStack = new Stack<>();

    public static void addToStack(String fragment) {
        fragmentStack.push(fragment);
        Log.d("ÔnibusManaus FStack", "> " + fragment);
    }

    /**
     * Returns null on an empty stack instead of throwing.
     */
    public static String getTopFromStackFragment() {
        String top = null;

        try {
            top = fragmentStack.peek();
        } catch (EmptyStackException emptyStack) {

        }

        return top;
    }

    public static View createView(int layout, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(layout, container, false);
    }

    public static void saveStack(Context context) {
        Gson gson = new Gson();
        String serializedStackFragment = gson.toJson(fragmentStack);
        Storage.getInstance(context).addToStorage("stackFragment", serializedStackFragment);
    }

    /**
     * A missing key reads as "", which Gson turns into null, so an empty stack is created instead.
     */
    public static void loadStack(Context context) {
        String serializedStackFragment = Storage.getInstance(context).getStringFromStorage("stackFragment", "");
        Gson gson = new Gson();
        fragmentStack = gson.fromJson(serializedStackFragment, Stack.class);

        if (fragmentStack == null) {
            fragmentStack = new Stack<String>();
        }
    }

    public static int getFragmentStackSize() {
        return fragmentStack.size();
    }

    public static void removeFromStack(int times) {
        for (int i = 0; i < times; i++) {
            removeFromStack();
        }
    }

    /**
     * Pops one name and, if the new top contains "MapFragment", calls onFragmentVisible on
     * MapFragment.self. For [Map, Lines, Detail] the first call returns Detail without notifying,
     * and the second returns Lines and notifies. An empty stack returns null.
     */
    public static String removeFromStack() {
        String removed;
        try {
            removed = fragmentStack.pop();

            if (!fragmentStack.isEmpty()) {
                String top = fragmentStack.peek();
                if (top.contains("MapFragment")) {
                    MapFragment.self.onFragmentVisible();
                }
            }
        } catch (EmptyStackException emptyStack) {
            removed = null;
        }
        return removed;
    }

    public static void clearStack() {
        fragmentStack.clear();
    }

    /**
     * Pops down to the bottom entry without notifying any fragment; a stack of one entry or none
     * is left as is.
     */
    public static void backToMapFragment() {
        while (fragmentStack.size() > 1) {
            fragmentStack.pop();
        }
    }
}
