package com.ralretix.manaus.adapter;

/**
 * A line in the removal list, with whether the user checked it.
 */
public class ItemRemoveLinhaBairro {

    private final String numOnibus;
    private boolean checked;

    public ItemRemoveLinhaBairro(String numOnibus) {
        this.numOnibus = numOnibus;
    }

    public String getNumOnibus() {
        return numOnibus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
