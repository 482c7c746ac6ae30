// Stand-in for rampo's UpdateCheckerResult (not served): the answers of an UpdateChecker.
package com.rampo.updatechecker;

/**
 * Receives, on the UI thread, what the store said about a package.
 */
public interface UpdateCheckerResult {

    /** A newer version, found by as many checks as required. */
    void foundUpdateAndShowIt(String versionDownloadable, String whatsNew);

    /** A newer version, found by fewer checks than required so far. */
    void foundUpdateAndDontShowIt(String versionDownloadable, String whatsNew);

    /** The published version is not newer than the installed one. */
    void returnUpToDate(String versionDownloadable, String whatsNew);

    /** The published version reads "Varies with device". */
    void returnMultipleApksPublished();

    /** The store could not be reached. */
    void returnNetworkError();

    /** The store does not list the package. */
    void returnAppUnpublished();

    /** The store gave any other failed answer. */
    void returnStoreError();
}
