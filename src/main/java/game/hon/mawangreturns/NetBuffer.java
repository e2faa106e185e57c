/*
 * Declares an empty final type with no fields or methods.
 */
package game.hon.mawangreturns;

public final class NetBuffer {
    
}
