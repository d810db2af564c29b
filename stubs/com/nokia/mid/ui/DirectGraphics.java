// Stand-in for the handset vendor's UI extension interface, which no package registry serves.
// The program only declares a field of this type (ConstsDefines.rMapDG_), so the type alone is enough.
package com.nokia.mid.ui;

public interface DirectGraphics
{
}
