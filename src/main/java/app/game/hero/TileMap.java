/*
 * Holds one map as a grid of tile indices and uses it in three ways: it draws the tiles visible at
 * a scroll offset, it tests an actor's hit box against blocking cells, and it draws a small
 * overview panel. That panel marks actors, queued spawns, a stage target point and the hero. Cells
 * are stored row-major in one byte array, so cell (x, y) sits at y * mapWidth + x. Until
 * setSolidRange is called, both bounds are zero and only empty cells block. drawMinimap flips the
 * blink flag on each call, so flashing markers alternate colors between calls.
 */
package app.game.hero;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class TileMap {
  int mapWidth;
  int mapHeight;

  /**
   * A cell value v is drawn with tiles[v - 1], so value 0 means no tile.
   */
  Image[] tiles;
  int tileWidth;
  int tileHeight;

  byte[] cells;
  /**
   * solidMin is inclusive and solidMax is exclusive, giving the half-open range of blocking cell
   * values used by collides.
   */
  int solidMin;
  int solidMax;

  boolean blink;

  /**
   * These are static, so each constructor call overwrites them and they describe the most recently
   * built map.
   */
  static int pixelWidth;
  static int pixelHeight;

  /**
   * The new cells array is zero-filled, so every cell starts empty until the caller fills it in.
   */
  TileMap (int mapWidth, int mapHeight, Image[] tiles, int tileWidth, int tileHeight) {
    this.mapWidth = mapWidth;
    this.mapHeight = mapHeight;
    this.tiles = tiles;
    this.tileWidth = tileWidth;
    this.tileHeight = tileHeight;
    this.cells = new byte[mapWidth * mapHeight];
    pixelWidth = mapWidth * tileWidth;
    pixelHeight = mapHeight * tileHeight;
  }

  /**
   * Draws only the cells overlapping a 240 by 272 pixel window at the scroll offset, clamping the
   * cell range to the map and shifting every tile down 32 pixels.
   */
  final void draw (Graphics g, int scrollX, int scrollY) {
    // For example, scrollX 100 with 16-pixel tiles gives xi = 6 and xk = 340 / 16 = 21.
    int xi = scrollX / tileWidth;
    if (xi < 0) xi = 0;
    int xk = (scrollX + 240) / tileWidth;
    if (xk >= mapWidth) xk = mapWidth - 1;
    int yi = scrollY / tileHeight;
    if (yi < 0) yi = 0;
    int yk = (scrollY + 272) / tileHeight;
    if (yk >= mapHeight) yk = mapHeight - 1;
    int tx = 0;
    int ty = 0;
    int ti = 0;
    for (int x = xk; x >= xi; x--) {
      for (int y = yk; y >= yi; y--) {
        if ((ti = cells[(y * mapWidth) + x]) != 0) {
          tx = (x * tileWidth) - scrollX;
          ty = (y * tileHeight) - scrollY + 32;
          g.drawImage(tiles[ti - 1], tx, ty, 0);
        }
      }
    }
  }

  /**
   * Converts the actor's hit box to a clamped cell range and returns true on the first cell that
   * blocks. Offsets 4 and 6 of the actor's hitBoxes row bound x, and offsets 5 and 7 bound y.
   */
  final boolean collides (Actor a) {
    // For example, x = 40 with offset 2 and 16-pixel tiles gives cell column 42 / 16 = 2.
    int xi = (a.x + Actor.hitBoxes[a.type][4]) / tileWidth;
    if (xi < 0) xi = 0;
    int xk = (a.x + Actor.hitBoxes[a.type][6]) / tileWidth;
    if (xk >= mapWidth) xk = mapWidth - 1;
    int yi = (a.y + Actor.hitBoxes[a.type][5]) / tileHeight;
    if (yi < 0) yi = 0;
    int yk = (a.y + Actor.hitBoxes[a.type][7]) / tileHeight;
    if (yk >= mapHeight) yk = mapHeight - 1;
    for (int x = xi; x <= xk; x++) {
      for (int y = yi; y <= yk; y++) {
        // Empty cells (value 0) count as blocking, as do values in [solidMin, solidMax).
        if ((cells[x + (y * mapWidth)] >= solidMin && cells[x + (y * mapWidth)] < solidMax) || cells[x + (y * mapWidth)] == 0) {
          return true;
        }
      }
    }
    return false;
  }

  final void setSolidRange (int min, int max) {
    this.solidMin = min;
    this.solidMax = max;
  }

  /**
   * Draws every map cell as one pixel inside a 100-pixel panel, then plots positions as world
   * coordinates divided by 16.
   */
  final void drawMinimap (Graphics g, Battlefield b, HeroGameCanvas c) {
    c.drawPanel(g, 66, 70, 100, 100);
    // Centers the map in the panel; a 60-cell-wide map gives ox = 70 + 20 = 90.
    int ox = 70 + ((100 - mapWidth) / 2);
    int oy = 76 + ((100 - mapHeight) / 2);
    g.setColor(0x05690a);
    g.fillRect(ox, oy, mapWidth, mapHeight);
    for (int i = b.actors.length - 1; i >= 0; i--) {
      if (b.actors[i].type >= 0 && b.actors[i].type < 4) {
        g.setColor(0xff0000);
        g.fillRect((b.actors[i].x / 16) + ox, (b.actors[i].y / 16) + oy, 1, 1);
      } else if (b.actors[i].type == 4) {
        // When the current stage's bit is set in this mask, the marker alternates between two
        // colors with blink; otherwise it stays a fixed color.
        if (((1 << c.stageId) & 0x156) == 0) {
          g.setColor(0xff0000);
        } else {
          if (blink) {
            g.setColor(0xff0000);
          } else {
            g.setColor(0xff9900);
          }
        }
        g.fillRect((b.actors[i].x / 16) + ox, (b.actors[i].y / 16) + oy, 2, 2);
      } else if (b.actors[i].type == 5) {
        if (((1 << c.stageId) & 0x1156) == 0) {
          g.setColor(0xff0000);
        } else {
          if (blink) {
            g.setColor(0xff0000);
          } else {
            g.setColor(0xff9900);
          }
        }
        g.fillRect((b.actors[i].x / 16) + ox, (b.actors[i].y / 16) + oy, 2, 2);
      } else if (b.actors[i].type == 6 || b.actors[i].type == 7 || b.actors[i].type == 9) {
        // Actors with no health left get no marker.
        if (b.actors[i].health > 0) {
          if (((1 << c.stageId) & 0x146) == 0) {
            g.setColor(0x00e4ff);
          } else {
            if (blink) {
              g.setColor(0x00e4ff);
            } else {
              g.setColor(0x4eff);
            }
          }
          g.fillRect((b.actors[i].x / 16) + ox, (b.actors[i].y / 16) + oy, 2, 2);
        }
      } else if (b.actors[i].type == 8) {
        if (b.actors[i].health > 0) {
          if (((1 << c.stageId) & 0x8146) == 0) {
            g.setColor(0x00e4ff);
          } else {
            if (blink) {
              g.setColor(0x00e4ff);
            } else {
              g.setColor(0x4eff);
            }
          }
          g.fillRect((b.actors[i].x / 16) + ox, (b.actors[i].y / 16) + oy, 2, 2);
        }
      } else if (b.actors[i].type == 10) {
        if (b.actors[i].health > 0) {
          if (((1 << c.stageId) & 0x1ce) == 0) {
            g.setColor(0xff7800);
          } else {
            if (blink) {
              g.setColor(0xff7800);
            } else {
              g.setColor(0xffff00);
            }
          }
          g.fillRect((b.actors[i].x / 16) + ox, (b.actors[i].y / 16) + oy, 2, 2);
        }
      } else if (b.actors[i].type >= 13 && b.actors[i].type < 16) {
        g.setColor(0x000000);
        g.fillRect((b.actors[i].x / 16) + ox, (b.actors[i].y / 16) + oy, 2, 2);
      }
    }
    // For stages other than the five listed, draws a green cross at the midpoint of the stage's
    // four-value bounds entry.
    if ((c.stageId != 5) && (c.stageId != 11) && (c.stageId != 17) && (c.stageId != 20) && (c.stageId != 41)) {
      // Summing a pair and dividing by 32 takes the midpoint and scales it by 16 at once; bounds
      // 100 and 300 give 400 / 32 = 12.
      int tmx = ((c.stageBounds[(c.stageId << 2)] + c.stageBounds[(c.stageId << 2) + 1]) / 32) + ox;
      int tmy = ((c.stageBounds[(c.stageId << 2) + 2] + c.stageBounds[(c.stageId << 2) + 3]) / 32) + oy;
      g.setColor(0x00ff00);
      g.drawLine(tmx - 2, tmy, tmx + 2, tmy);
      g.drawLine(tmx, tmy - 2, tmx, tmy + 2);
    }
    g.setColor(0xffffff);
    int tmx = (c.hero.x / 16) + ox;
    int tmy = (c.hero.y / 16) + oy;
    g.fillRect(tmx, tmy, 1, 1);
    // The hero always gets a white pixel and, on alternate calls, a surrounding square.
    if (blink) {
      g.drawRect(tmx - 2, tmy - 2, 4, 4);
    }
    // spawn entries are stored as triplets of x, y and type
    for (int i = 2; i < b.spawnQueue.length; i += 3) {
      // Slot i holds the spawn type and slots i - 2 and i - 1 hold its position; negative types
      // are skipped.
      if (b.spawnQueue[i] >= 0) {
        if (b.spawnQueue[i] == 0 || b.spawnQueue[i] == 1 || b.spawnQueue[i] == 3) {
          if (((1 << c.stageId) & 0x146) == 0) {
            g.setColor(0x00e4ff);
          } else {
            if (blink) {
              g.setColor(0x00e4ff);
            } else {
              g.setColor(0x4eff);
            }
          }
          g.fillRect((b.spawnQueue[i - 2] / 16) + ox, (b.spawnQueue[i - 1] / 16) + oy, 2, 2);
        } else if (b.spawnQueue[i] == 2) {
          if (((1 << c.stageId) & 0x8146) == 0) {
            g.setColor(0x00e4ff);
          } else {
            if (blink) {
              g.setColor(0x00e4ff);
            } else {
              g.setColor(0x4eff);
            }
          }
          g.fillRect((b.spawnQueue[i - 2] / 16) + ox, (b.spawnQueue[i - 1] / 16) + oy, 2, 2);
        } else if (b.spawnQueue[i] == 4) {
          if (((1 << c.stageId) & 0x1ce) == 0) {
            g.setColor(0xff7800);
          } else {
            if (blink) {
              g.setColor(0xff7800);
            } else {
              g.setColor(0xffff00);
            }
          }
          g.fillRect((b.spawnQueue[i - 2] / 16) + ox, (b.spawnQueue[i - 1] / 16) + oy, 2, 2);
        } else if (b.spawnQueue[i] > 6 && b.spawnQueue[i] < 16) {
          if (((1 << c.stageId) & 0x156) == 0) {
            g.setColor(0xff0000);
          } else {
            if (blink) {
              g.setColor(0xff0000);
            } else {
              g.setColor(0xff9900);
            }
          }
          g.fillRect((b.spawnQueue[i - 2] / 16) + ox, (b.spawnQueue[i - 1] / 16) + oy, 2, 2);
        } else if (b.spawnQueue[i] > 15 && b.spawnQueue[i] < 25) {
          if (((1 << c.stageId) & 0x156) == 0) {
            g.setColor(0xff0000);
          } else {
            if (blink) {
              g.setColor(0xff0000);
            } else {
              g.setColor(0xff9900);
            }
          }
          g.fillRect((b.spawnQueue[i - 2] / 16) + ox, (b.spawnQueue[i - 1] / 16) + oy, 2, 2);
        } else if (b.spawnQueue[i] > 24 && b.spawnQueue[i] < 50) {
          g.setColor(0xff0000);
          g.fillRect((b.spawnQueue[i - 2] / 16) + ox, (b.spawnQueue[i - 1] / 16) + oy, 1, 1);
        } else if (b.spawnQueue[i] > 49 && b.spawnQueue[i] < 53) {
          g.setColor(0x000000);
          g.fillRect((b.spawnQueue[i - 2] / 16) + ox, (b.spawnQueue[i - 1] / 16) + oy, 2, 2);
        }
      }
    }
    // Flipped last so that every marker in this call uses the same blink phase.
    blink = !blink;
  }
}
