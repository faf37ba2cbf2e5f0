/* Stand-in for ijkplayer as this app names it (org.ijkplayer; not served; native player): only the members this app calls; nothing is decoded or shown. */
package org.ijkplayer.exceptions;

/** A player failure, described by its message. */
public class IjkMediaException extends Exception {
    public IjkMediaException(String message) {
        super(message);
    }
}
