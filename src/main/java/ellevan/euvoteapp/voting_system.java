/*
 * Keeps the chosen rule in the Application, which outlives any one activity. The field starts at
 * 0, so QMV - New applies until another is set.
 */
package ellevan.euvoteapp;

import android.app.Application;

/**
 * Application object that holds the selected voting rule, 0..6, in the order of the menu: QMV - New,
 * QMV - Old, Special QMV - new, Special QMV - old, Simple majority, Unanimity, Consent.
 */
public class voting_system extends Application {

    private int voting_system;

    public int getVoting_system() {
        return voting_system;
    }

    public void setVoting_system(int voting_system) {
        this.voting_system = voting_system;
    }
}
