/*
 * Builds a level from two resources: a header named "h" plus the level number, and tile data named
 * "d" plus the number. loadLevel reads the header twice. The first pass reads the map size, skips
 * the tile grid and the object table to reach a list of level values, and hands that list to
 * GameLogic. From those values it derives the cell size and loads the tile table and tile data.
 * The second pass opens the header again, reads one window of the tile grid into
 * GameCanvas.mapLayout and spawns the objects that lie inside it. Read errors are caught and
 * dropped, so loading goes on with whatever was set before the failure.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class LevelLoader {
    private static int currentLevel;
    private static short mapWidth;
    private static short mapHeight;
    private static short tileCols;
    private static short tileRows;
    private static short cellWidth;
    private static short cellHeight;
    public static int offsetX;
    public static int offsetY;

    /**
     * Each entry has 4 fixed bytes (a code short plus x and y bytes, as readObjects reads them),
     * then a length byte counting shorts. A length of 3 therefore skips 4 + 1 + 6 bytes.
     */
    private static void skipObjectEntries(DataInputStream stream) {
        try {
            int count = stream.readUnsignedShort();
            for (int index = 0; index < count; index++) {
                stream.skipBytes(4);
                stream.skipBytes((short) stream.readByte() << 1);
            }
            return;
        } catch (IOException e1) {
            return;
        } catch (Exception e1) {
            return;
        }
    }

    // Reads the visible window of the tile grid; mode 0 stores one byte per tile, otherwise two
    private static void readTileGrid(DataInputStream stream, int mode, short skipX, short skipY, short cols, short rows) {
        try {
            // The full grid size comes first. After it, three bytes form a little-endian number:
            // bytes 0x10, 0x02, 0x00 give 0x0210 = 528.
            short widthTiles = (short) stream.readUnsignedByte();
            short heightTiles = (short) stream.readUnsignedByte();
            GameCanvas.mapCols = cols;
            GameCanvas.mapRows = rows;
            GameCanvas.levelNumber = 0;
            for (int byteIndex = 0; byteIndex < 3; byteIndex++) {
                GameCanvas.levelNumber += (stream.readByte() & 0xff) << byteIndex * 8;
            }
            // Two shorts are kept per tile and only the even slot is written here, so the odd slot
            // keeps its zero.
            GameCanvas.mapLayout = new short[GameCanvas.mapRows * GameCanvas.mapCols << 1];
            // The grid is stored column after column, each column heightTiles entries long. This
            // skips the skipX whole columns that lie left of the window.
            stream.skipBytes(heightTiles * skipX * (mode == 0 ? 1 : 2));
            for (int col = 0; col < GameCanvas.mapCols; col++) {
                // Within each column, skipY entries come before the window and heightTiles - skipY
                // - rows entries follow it.
                stream.skipBytes(skipY * (mode == 0 ? 1 : 2));
                for (int row = 0; row < GameCanvas.mapRows; row++) {
                    short[] layout;
                    int index;
                    int value;
                    if (mode == 0) {
                        layout = GameCanvas.mapLayout;
                        // Rows are flipped, so the first row read lands in the last layout row.
                        // With 4 columns and 3 rows, col 1 and row 0 give index 8 * 2 + 2 = 18.
                        index = (GameCanvas.mapCols << 1) * (GameCanvas.mapRows - row - 1) + col * 2;
                        value = stream.readUnsignedByte();
                    } else {
                        layout = GameCanvas.mapLayout;
                        index = (GameCanvas.mapCols << 1) * (GameCanvas.mapRows - row - 1) + col * 2;
                        value = stream.readUnsignedShort();
                    }
                    layout[index] = (short) value;
                }
                stream.skipBytes((heightTiles - skipY - rows) * (mode == 0 ? 1 : 2));
            }
            // Skips the columns right of the window, which leaves the stream at the object table.
            stream.skipBytes(heightTiles * (widthTiles - skipX - cols) * (mode == 0 ? 1 : 2));
            return;
        } catch (IOException e1) {
            return;
        } catch (Exception e1) {
            return;
        }
    }

    /**
     * Each entry holds a code short, unsigned x and y bytes, and a length byte counting the shorts
     * that follow.
     */
    private static void readObjects(DataInputStream stream, short minX, short minY, short spanX, short spanY) {
        try {
            int count = stream.readUnsignedShort();
            for (int index = 0; index < count; index++) {
                short code = stream.readShort();
                short x = (short) stream.readUnsignedByte();
                short y = (short) stream.readUnsignedByte();
                short len = (short) stream.readByte();
                // Both window bounds are inclusive, so an object at minX + spanX is still spawned.
                // Entries outside the window have their data skipped.
                if (x >= minX && x <= minX + spanX && y >= minY && y <= minY + spanY) {
                    short[] data = new short[len];
                    for (int k = 0; k < len; k++) {
                        data[k] = stream.readShort();
                    }
                    // The code is split into its high and low bytes: 0x0203 gives 2 and 3.
                    GameLogic.spawnEffect(code >> 8 & 0xff, code & 0xff, x, y, data);
                } else {
                    stream.skipBytes(len << 1);
                }
            }
            // Runs only after every entry has been read without error.
            PlayerSprite.lives = PlayerSprite.bonusCount;
            return;
        } catch (IOException e1) {
            return;
        } catch (Exception e1) {
            return;
        }
    }

    public static void loadLevel(int levelNum, int flag) {
        currentLevel = levelNum;
        int level = levelNum;
        String headerName = new StringBuffer().append("h").append(level).append("").toString();
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            DataInputStream stream;
            // Mode 0 stores one byte per tile; any other mode stores two.
            byte mode = (stream = GameCanvas.openResource(headerName)).readByte();
            DataInputStream sizeStream = stream;
            try {
                mapWidth = (short) sizeStream.readUnsignedByte();
                mapHeight = (short) sizeStream.readUnsignedByte();
                // Skips the grid plus the three-byte number that readTileGrid reads. A 20 x 15
                // grid in mode 1 skips 600 + 3 bytes.
                sizeStream.skipBytes(mapWidth * mapHeight * (mode == 0 ? 1 : 2) + 3);
            } catch (IOException e1) {} catch (Exception e1) {}
            skipObjectEntries(stream);
            // A count byte is followed by that many shorts.
            short[] values = new short[stream.readUnsignedByte()];
            for (int i3 = 0; i3 < values.length; i3++) {
                values[i3] = stream.readShort();
            }
            GameLogic.setLevelData(values);
            tileCols = GameLogic.getLevelValue(3);
            tileRows = GameLogic.getLevelValue(4);
            // Clamping to at least 1 keeps the divisions below from dividing by zero.
            tileCols = tileCols < 1 ? (short) 1 : tileCols;
            tileRows = tileRows < 1 ? (short) 1 : tileRows;
            // Integer division: a map 40 wide with 3 columns gives cells 13 wide, and the
            // remainder is dropped.
            cellWidth = (short) (mapWidth / tileCols);
            cellHeight = (short) (mapHeight / tileRows);
            stream.close();
            Utils.collectGarbage();
            GameCanvas.loadTileTable();
            // Makes the second and third entry of every tile offset non-negative.
            for (int i3 = 0; i3 < GameCanvas.tileOffsets.length; i3++) {
                GameCanvas.tileOffsets[i3][1] = Utils.absValue(GameCanvas.tileOffsets[i3][1]);
                GameCanvas.tileOffsets[i3][2] = Utils.absValue(GameCanvas.tileOffsets[i3][2]);
            }
            DataInputStream tileStream = GameCanvas.openResource(new StringBuffer().append("d").append(level).append("").toString());
            byte col = (byte) GameLogic.getLevelValue(1);
            byte row = (byte) GameLogic.getLevelValue(2);
            // Values 1 and 2 pick an entry at row + col * 2. An entry of -1 passes no byte list to
            // loadTileData.
            byte lookup = ByteLookup.table[row + col * 2];
            byte[] tileBytes = new byte[1];
            if (lookup == -1) {
                tileBytes = null;
            } else {
                tileBytes[0] = lookup;
            }
            GameCanvas.loadTileData(tileStream, tileBytes);
            tileStream.close();
            Utils.collectGarbage();
        } catch (ClassNotFoundException e1) {
            ClassNotFoundException e2 = e1;
            e1.getMessage();
        } catch (IOException e1) {
            IOException e2 = e1;
            e1.getMessage();
        } catch (Exception e1) {
            Exception e2 = e1;
            e1.getMessage();
        }
        SceneLayers.selectScene();
        // Cell index 0 gives a first column of 0 and both offsets 0, so the window starts at the
        // top-left of the map and spans cellWidth columns by cellHeight rows.
        short firstCol = (short) (0 / tileCols);
        offsetX = (short) (0 % tileCols) * cellWidth;
        offsetY = firstCol * cellHeight;
        int lvl = currentLevel;
        short startX = (short) offsetX;
        short startY = (short) offsetY;
        short cellW = cellWidth;
        short cellH = cellHeight;
        short tileW = cellW;
        short tileH = startY;
        short tileX = startX;
        String headerName2 = new StringBuffer().append("h").append(lvl).append("").toString();
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            DataInputStream stream;
            byte mode = (stream = GameCanvas.openResource(headerName2)).readByte();
            // The window origin and size are passed to both readers, so the tile window and the
            // object filter cover the same area.
            readTileGrid(stream, mode, tileX, tileH, tileW, cellH);
            readObjects(stream, tileX, tileH, tileW, cellH);
            stream.close();
            Utils.collectGarbage();
            Actor.setCellSize(tileW, cellH);
        } catch (ClassNotFoundException | IOException e2) {} catch (Exception e2) {}
        // Effects are cleared even if the second pass failed.
        GameLogic.clearEffects();
    }

    /**
     * Frees the level state: sprite arrays, effects, actors and their lists, then the canvas
     * actor's resources if GameLogic has one. It then resets tile data, events, the transition,
     * the status icons, the camera and the object pool, collecting garbage after the actors and
     * again at the end.
     */
    public static void resetGame() {
        SpriteManager.releaseArrays();
        GameLogic.updateEffects();
        Actor.releaseAll();
        Actor.clearLists();
        SpriteManager.clearAll();
        Actor actor;
        if ((actor = GameLogic.getCanvas()) != null) {
            actor.releaseResources();
            actor.detachAll();
        }
        Utils.collectGarbage();
        GameCanvas.resetTileData();
        Events.clear();
        ScreenTransition.reset();
        StatusBar.clearImages();
        Camera.clearState();
        ObjectPool.reset();
        Utils.collectGarbage();
    }
}
