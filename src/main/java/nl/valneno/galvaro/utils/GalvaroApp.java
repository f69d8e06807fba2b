package nl.valneno.galvaro.utils;

/**
 * Declares no members and has no behaviour of its own.
 */
public class GalvaroApp {
}
