// Replacement for genasync12's callback, which no registry here serves: gets the reply body on the main thread.
package com.kosalgeek.genasync12;

public interface AsyncResponse {
    void processFinish(String output);
}
