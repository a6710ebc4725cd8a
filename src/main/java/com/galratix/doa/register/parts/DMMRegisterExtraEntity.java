/*
 * Serializable holder of a single flag that starts as true, so an entity whose setter is never
 * called selects the general site.
 */
package com.galratix.doa.register.parts;

import java.io.Serializable;

/**
 * Options handed to the login screen's fragment: whether the general (not the adult) site is used.
 */
public class DMMRegisterExtraEntity implements Serializable {
    private boolean general = true;

    public boolean isGeneral() {
        return general;
    }

    public void setGeneral(boolean general) {
        this.general = general;
    }
}
