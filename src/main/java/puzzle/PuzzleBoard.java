/*
 * Holds the pieces of one puzzle, links each piece to its grid neighbors, and saves and restores
 * the board. Pieces come either from an array of bitmaps in row-major order or from a JSON text
 * file plus one PNG per piece; after that, linkNeighbors sets up, right, down and left links by
 * list index. save writes the format that loadPieces reads. It sorts by piece id first, so list
 * order on reload follows id order. scatterPieces breaks every group apart, and attachAllDelayed
 * and attachToNeighbors join pieces back together.
 */
package puzzle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import com.allevia.babykandi.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Arranges puzzle pieces in a square.
 */
public class PuzzleBoard {
    /**
     * Order matters: index i sits at row i / columns and column i % columns, and drawPieces paints
     * later entries on top of earlier ones.
     */
    public final ArrayList<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();
    public Button backgroundButton; 
    public final int columns;
    public final Random random = new Random();

    /**
     * Each bitmap becomes one piece in array order, so bitmapArray must be row-major for the
     * neighbor links to match the image.
     */
    public PuzzleBoard(Context ctx, Bitmap[] bitmapArray, int columns, Activity act) {
		backgroundButton = act.findViewById(R.id.background_change);

        for (int i = 0; i < bitmapArray.length; i++) { //here is assigned size of tile
            PuzzlePiece piece = new PuzzlePiece(ctx, bitmapArray[i], Config.tabSize);
            pieces.add(piece);
        }

        this.columns = columns;

        linkNeighbors(columns);
    }

    /**
     * Example with columns = 4: index 5 gets up 1, right 6, down 9 and left 4; index 3 gets no
     * right because 4 % 4 == 0, and index 4 gets no left for the same reason.
     */
    public final void linkNeighbors(int columns) {
        for (int i = 0; i < pieces.size(); i++) {
            if (i - columns >= 0) {
                pieces.get(i).setUpNeighbor(pieces.get(i - columns));
            }

            if (i + 1 < pieces.size() && (i + 1) % columns != 0) {
                pieces.get(i).setRightNeighbor(pieces.get(i + 1));
            }

            if (i + columns < pieces.size()) {
                pieces.get(i).setDownNeighbor(pieces.get(i + columns));
            }

            if (i - 1 >= 0 && i % columns != 0) {
                pieces.get(i).setLeftNeighbor(pieces.get(i - 1));
            }
        }
    }

    //activity is used to find the background change button
    public PuzzleBoard(Context ctx, String path, Activity act) {
    	backgroundButton = act.findViewById(R.id.background_change);
    	// loadPieces must run before linkNeighbors because it clears and refills pieces; the
    	// column count comes from the file, and a local carries it into the final field.
    	int columns = loadPieces(ctx, path);
        linkNeighbors(columns);
    	this.columns = columns;
	}

    public final int loadPieces(Context ctx, String path) {
		pieces.clear();
		// path is joined by plain concatenation, so it must end with a separator; save writes the
		// same file name.
		File file = new File(path + "puzzle_data.txt"); 
		StringBuilder text = new StringBuilder();
		BufferedReader br = null;
		try 
			{
			br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) 
				text.append(line);
			br.close();
			}
		catch (IOException e) 
			{
			if(br != null)
				try {
					br.close();
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
			// Read failures surface as unchecked exceptions once the reader is closed.
			throw new RuntimeException(e);
			}
		
		JSONTokener t = new JSONTokener(text.toString());
		JSONArray a = null;
		
		try {
			a = (JSONArray)t.nextValue();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
		// Element 0 is the tab size and element 1 the column count; each later element is an
		// object with x, y, group key g and image number s. optInt yields 0 for a missing value.
		int tabSize = a.optInt(0);
		int newColumns = a.optInt(1);
		
		@SuppressLint("UseSparseArrays") Map<Integer, PieceGroup> groupMap = new HashMap<Integer, PieceGroup>();
		for(int i = 2; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			
			int x = o.optInt("x");
			int y = o.optInt("y");
			int g = o.optInt("g");
			// s names the PNG that saveImage wrote under the piece id at save time; the new piece
			// gets a fresh id from the counter, not s.
			Bitmap bitmap = BitmapFactory.decodeFile(path + o.optInt("s") + ".png");
			
			PuzzlePiece p = new PuzzlePiece(ctx, bitmap, tabSize);
			p.setX(x);
			p.setY(y);
			
			// Pieces that share a saved g end up in one new PieceGroup, whose groupId is newly
			// issued rather than g.
			PieceGroup group = groupMap.get(g);
			if(group == null) {
				group = new PieceGroup(p);
				groupMap.put(g, group);
			}
			p.setGroup(group);
			
			pieces.add(p);
			// The PuzzlePiece constructor first gave p a group of its own; setGroup and addPiece
			// move it into the shared one, and adding a piece the HashSet already holds has no
			// effect.
			group.addPiece(p);
		}
		
		return newColumns;
	}

	/**
	 * Only left and up are tried, which is enough when every piece is visited: each right or down
	 * link is another piece's left or up link. attachTo returns at once for a null neighbor or one
	 * already in the same group.
	 */
	public static void attachToNeighbors(PuzzlePiece p) {
        PuzzlePiece neighbor = p.getLeftNeighbor();
        p.attachTo(neighbor);
        neighbor = p.getUpNeighbor();
        p.attachTo(neighbor);
    }

	/**
	 * This will recount groups.
	 * 
	 * @return the number of distinct groups the pieces belong to.
	 */
    public final int countGroups() {
    	// Groups are told apart by groupId, so pieces pointing at distinct PieceGroup objects
    	// count as separate groups.
    	Set<Integer> groups = new HashSet<Integer>();
    	for(PuzzlePiece p : pieces) {
    		groups.add(p.getGroup().getGroupId());
    	}
    	return groups.size();
	}

	public void drawPieces(Canvas canvas) {
        for (PuzzlePiece p : pieces) {
            p.draw(canvas);
        }
    }

    /**
     * Example: 10 pieces in 4 groups give missing 3 and total 9, so the ratio is 6/9 ≈ 0.667; one
     * group gives 1.0. With a single piece both counts are 0 and the result is NaN.
     */
    public double getGroupingRatio() {
    	double missingJoins = countGroups() - 1;
    	double totalJoins = pieces.size() - 1;
        return (totalJoins - missingJoins) / totalJoins;
    }

    public ArrayList<PuzzlePiece> getPieces() {
        return pieces;
    }

    public void save(Context ctx, String path, boolean saveImages) {
    	if(path == null) {
    		return;
    	}

        // Sorting by id makes list order match id order, so neighbors relink correctly on load; it
        // also changes draw order. get(0) below needs at least one piece.
        Collections.sort(pieces);
        JSONArray a = new JSONArray();
        a.put(pieces.get(0).getTabSize());
        a.put(columns);
    	
		for(PuzzlePiece p : pieces) {
			JSONObject o = new JSONObject();
			try {
				o.put("x", p.getX());
				o.put("y", p.getY());
				o.put("g", p.getGroup().getGroupId());
				o.put("s", p.getId());
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			a.put(o);
			if(saveImages) {
				saveImage(path, p);
			}
		}
		String s = a.toString();
		
		File f = new File(path + "puzzle_data.txt");
		// The old file is removed before it is rewritten; if the PrintWriter cannot open the file,
		// a toast is shown and nothing is written.
		f.delete();

		PrintWriter pw;
		try {
			pw = new PrintWriter(new File(path + "puzzle_data.txt"));
			pw.write(s);
			pw.close();
		} 
		catch(FileNotFoundException e) {
			Toast.makeText(ctx, ctx.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Scatters pieces at random positions above the background change button.
	 * If there is not enough room above it, the whole view height is used.
	 */
    public void scatterPieces(int viewWidth, int viewHeight) {
        // location[1] ends up as the button's top on screen, or as half a tile above the view
        // bottom when there is no button.
        int[] location = new int[2];

		int space, height;
		if(backgroundButton != null) {
			backgroundButton.getLocationOnScreen(location);
			space = backgroundButton.getHeight()+BoardBuilder.tileSize/2;
			height = location[1] - space;
		}
		else {
			location[0] = viewWidth/2;
			space = BoardBuilder.tileSize;
			// Example with tileSize 100 and viewHeight 800: location[1] = 750, space = 100, height
			// = 650.
			location[1] = viewHeight - BoardBuilder.tileSize/2;
			height = location[1] - space;
		}
		
        if (height < 10) { //in case screen is too small for background change button and other elements, just scatter around whole board
        	// Random.nextInt throws IllegalArgumentException unless its bound is positive, so
        	// viewWidth must exceed tileSize / 2 and height must end up above 0.
        	height = viewHeight - space;
        }
        
        for (PuzzlePiece p : pieces) {
            p.setX(random.nextInt(viewWidth - BoardBuilder.tileSize/2));
            p.setY(random.nextInt(height));
            // Every piece gets a fresh single-piece group, which discards all earlier joins.
            p.setGroup(new PieceGroup(p));
        }
    }

    /**
     * Attaches every piece to its left and up neighbor after a one second delay.
     */
    public void attachAllDelayed() {
    	// new Handler() binds to the calling thread's Looper, so this must run on a thread that
    	// has one; the runnables later run on that thread.
    	android.os.Handler handler = new Handler();
        for (final PuzzlePiece p : pieces) {
        	// All runnables share the same 1000 ms delay and run in list order.
        	handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PuzzleBoard.attachToNeighbors(p);
                }
        	}, 1000);
        }
    }

    /**
     * This moves every piece, not one group, and the floats are truncated toward zero; for
     * example, dx = 2.7 moves the pieces 2 pixels left.
     */
    public void shiftAll(float dx, float dy) {
        for (PuzzlePiece p : pieces) {
            p.setX(p.getX() - (int)dx);
            p.setY(p.getY() - (int)dy);
        }
    }

	/**
	 * Saves the piece image as PNG, unless the file already exists.
	 */
	public final void saveImage(String path, PuzzlePiece p) {
		try {
			File f = new File(path + p.getId() + ".png");
			// An existing file is never rewritten, so a changed bitmap under the same id keeps the
			// old PNG.
			if(!f.exists()) {
				new File(path).mkdirs();
				f.createNewFile();

				FileOutputStream stream = new FileOutputStream(path + p.getId() + ".png");
				Bitmap image = p.getImage();

				image.compress(Bitmap.CompressFormat.PNG, 90, stream);
				stream.close();
			}
		}
		catch(IOException e) {
			throw new RuntimeException(e);
		}
	}
}
