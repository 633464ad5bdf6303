/*
 * Callback through which a finished size lookup reports a file size in kilobytes.
 */
package info.alvora.ProADM;

public interface FileSizeInterface {
    void onFileSizeReady(double size);

        }
