/*
 * Keeps the app-wide search mode and the chosen origin and destination Bairro in one process-wide
 * instance.
 */
package com.ralretix.manaus.manager;

import android.content.Context;

import com.ralretix.manaus.model.Bairro;

public class SearchModeManager {

    private SearchBairro searchBairro;
    private SearchMode searchMode;

    private static SearchModeManager searchModeManager;

    private SearchModeManager() {
        super();
        this.searchBairro = new SearchBairro();
        this.searchMode = SearchMode.ITINERARIO;
    }

    /**
     * Returns null until getInstance or setSearchModeManager has run.
     */
    public static SearchModeManager getSearchModeManager() {
        return searchModeManager;
    }

    public static void setSearchModeManager(SearchModeManager searchModeManager) {
        SearchModeManager.searchModeManager = searchModeManager;
    }

    /**
     * The context argument is not used. The first call creates the instance with mode ITINERARIO
     * and an empty SearchBairro.
     */
    public static SearchModeManager getInstance(Context context) {
        if (searchModeManager == null)
            searchModeManager = new SearchModeManager();
        return searchModeManager;
    }

    public SearchBairro getSearchBairro() {
        return searchBairro;
    }

    /**
     * After a replacement, references obtained earlier from getSearchBairro no longer reflect the
     * manager's state.
     */
    public void setSearchBairro(SearchBairro searchBairro) {
        this.searchBairro = searchBairro;
    }

    public SearchMode getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    /**
     * An inner class, so each instance needs an enclosing SearchModeManager to be created, as the
     * constructor does.
     */
    public class SearchBairro {

        private Bairro bairroDe;
        private Bairro bairroPara;

        public Bairro getBairroDe() {
            return bairroDe;
        }

        public void setBairroDe(Bairro bairroDe) {
            this.bairroDe = bairroDe;
        }

        public Bairro getBairroPara() {
            return bairroPara;
        }

        public void setBairroPara(Bairro bairroPara) {
            this.bairroPara = bairroPara;
        }

        /**
         * True only when both ends are unset; choosing either end makes it non-empty.
         */
        public boolean isEmpty() {
            return this.bairroDe == null && this.bairroPara == null;
        }

        public void clear() {
            this.bairroDe = null;
            this.bairroPara = null;
        }

    }

    public enum SearchMode {
        ITINERARIO,
        BAIRRO,
        LUGAR,
        AVENIDA
    }

}
