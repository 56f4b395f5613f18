/*
 * Replays a stored game record move by move on a scrollable board, with buttons to jump to the
 * start, step back, step forward, jump to the end, or leave. initGame parses the record's step
 * string into the moves list, applies the theme and colour, sizes the board view and logic Board,
 * then resets through top(). Navigation methods share index, cells, lastCell and board. A piece
 * placed through move() shows up as a Cell actor and as an 'x' or 'o' in board.cells, and back()
 * undoes both. initGame must run before any button is used, because board is null until then.
 */
package vpoint.gameonline.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import vpoint.gameonline.Debug;
import vpoint.gameonline.GameScreen;
import vpoint.gameonline.actors.CaroBoard;
import vpoint.gameonline.actors.ClickListener;
import vpoint.gameonline.actors.Image;
import vpoint.gameonline.actors.Toast;
import vpoint.gameonline.logic.APlayer;
import vpoint.gameonline.logic.Board;
import vpoint.gameonline.obj.GameRecord;

public class ReviewScreen extends AbstractScreen {
    private OptionScreen.PieceColor color;
    private Board board;
    /**
     * Added to a move's row and column to index board.cells and the board view, while Cell and
     * Move keep the record's own coordinates.
     */
    private int offsetRows;
    private int offsetCols;
    private GameScreen backScreen;
    /**
     * Cell actors now on the board, in placement order; back() relies on peek() returning the most
     * recently placed piece.
     */
    private Array<Cell> cells = new Array<Cell>();
    /**
     * The newest piece, drawn with the "last" texture; null when no piece is shown.
     */
    private Cell lastCell = null;
    private Array<Move> moves = new Array<Move>();
    private int themeIndex;
    /**
     * Number of moves now shown: moves 0 to index-1 are on the board, and the next forward step
     * plays moves[index].
     */
    private int index;

    /**
     * Field initialisers run before the constructor body, so theme.pack must already be loaded in
     * the manager when this screen is constructed, or get() throws.
     */
    private TextureAtlas themeAtlas = game.manager.get("data/graphics/theme.pack", TextureAtlas.class);
    private Drawable texTopBarOrange = new NinePatchDrawable(themeAtlas.createPatch("bg_top_bar_orange"));
    private Drawable texTopBarBlue = new NinePatchDrawable(themeAtlas.createPatch("bg_top_bar_blue"));
    private Drawable texTopBar = texTopBarOrange;
    private Drawable texBottomBarBlue = new NinePatchDrawable(themeAtlas.createPatch("bg_bottom_bar_blue"));
    private Drawable texBottomBarOrange = new NinePatchDrawable(themeAtlas.createPatch("bg_bottom_bar_orange"));
    /**
     * Each list holds the named regions in the atlas's index order, so position n serves theme n
     * in setTheme.
     */
    private Array<Drawable> texAiAvatars = new Array<Drawable>();

    private Array<Drawable> texBlackPieces = new Array<Drawable>();
    private Array<Drawable> texWhitePieces = new Array<Drawable>();
    private Array<Drawable> texBlackBoards = new Array<Drawable>();
    private Array<Drawable> texWhiteBoards = new Array<Drawable>();
    private Array<Drawable> texLastBlackPieces = new Array<Drawable>();
    private Array<Drawable> texLastWhitePieces = new Array<Drawable>();
    private Array<Drawable> texWhitePieceBottoms = new Array<Drawable>();
    private Array<Drawable> texBlackPieceBottoms = new Array<Drawable>();

    private Drawable texBlackPiece;
    private Drawable texWhitePiece;
    private Drawable texBlackPieceBottom;
    private Drawable texWhitePieceBottom;
    private Drawable texLastBlackPiece;
    private Drawable texLastWhitePiece;
    private Drawable texUserAvatar;

    private CaroBoard boardView;
    private ScrollPane sp;
    private Table tblBottomBar;

    private Image imgAvatar;
    private Label lblName;
    private Label lblTime;
    private Image imgPiece;

    public ReviewScreen() {
        Array<TextureAtlas.AtlasRegion> regions = themeAtlas.findRegions("avatar_ai");
        for (TextureRegion reg : regions) {
            texAiAvatars.add(new TextureRegionDrawable(reg));
        }

        for (TextureRegion reg : themeAtlas.findRegions("piece_black")) {
            texBlackPieces.add(new TextureRegionDrawable(reg));
        }

        for (TextureRegion reg : themeAtlas.findRegions("piece_white")) {
            texWhitePieces.add(new TextureRegionDrawable(reg));
        }

        for (TextureRegion reg : themeAtlas.findRegions("board_white")) {
            texWhiteBoards.add(new TextureRegionDrawable(reg));
        }

        for (TextureRegion reg : themeAtlas.findRegions("board_black")) {
            texBlackBoards.add(new TextureRegionDrawable(reg));
        }

        for (TextureRegion reg : themeAtlas.findRegions("piece_black_last")) {
            texLastBlackPieces.add(new TextureRegionDrawable(reg));
        }

        for (TextureRegion reg : themeAtlas.findRegions("piece_white_last")) {
            texLastWhitePieces.add(new TextureRegionDrawable(reg));
        }

        for (TextureRegion reg : themeAtlas.findRegions("piece_black_bottom")) {
            texBlackPieceBottoms.add(new TextureRegionDrawable(reg));
        }

        for (TextureRegion reg : themeAtlas.findRegions("piece_white_bottom")) {
            texWhitePieceBottoms.add(new TextureRegionDrawable(reg));
        }

        texUserAvatar = new TextureRegionDrawable(themeAtlas.findRegion("avatar_default"));

        // The board sits in a scroll pane the size of the screen, so boards larger than the screen
        // can be scrolled, and move() scrolls to each new piece.
        boardView = new CaroBoard();
        sp = new ScrollPane(boardView);
        sp.setSize(getWidth(), getHeight());
        addActor(sp);

        tblBottomBar = new Table(game.skin);
        tblBottomBar.setBackground(texBottomBarOrange);
        tblBottomBar.setName("bottom_bar");
        tblBottomBar.setWidth(getWidth());
        tblBottomBar.setHeight(texBottomBarOrange.getMinHeight());
        setPosition(tblBottomBar);
        addActor(tblBottomBar);

        float nw = getDimen("name_width");
        imgAvatar = new Image(texUserAvatar);
        lblName = new Label("Grand Master", game.skin);
        lblName.setEllipsis(true);
        lblTime = new Label("00:00:00", game.skin);
        // Placeholder texture until setTheme or setupUi sets the real one.
        imgPiece = new Image(texBlackPieceBottoms.get(0));
        tblBottomBar.add(imgAvatar).expandX();
        tblBottomBar.add(lblName).width(nw);
        tblBottomBar.add(lblTime).expandX();
        tblBottomBar.add(imgPiece).expandX();

        Table tblNavigation = new Table();
        tblNavigation.setWidth(getWidth());
        tblNavigation.setBackground(new TextureRegionDrawable(themeAtlas.findRegion("bg_bottom_review")));
        addActor(tblNavigation);
        // The height is taken from the background's minimum height, so the bar matches its image.
        tblNavigation.setHeight(tblNavigation.getBackground().getMinHeight());

        Image imgTop = new Image(themeAtlas.findRegion("btn_top"));
        Image imgBack = new Image(themeAtlas.findRegion("btn_previous"));
        Image imgNext = new Image(themeAtlas.findRegion("btn_next"));
        Image imgBottom = new Image(themeAtlas.findRegion("btn_bottom"));
        Image imgFinish = new Image(themeAtlas.findRegion("btn_finish"));

        tblNavigation.add(imgTop).expandX();
        tblNavigation.add(imgBack).expandX();
        tblNavigation.add(imgNext).expandX();
        tblNavigation.add(imgBottom).expandX();
        tblNavigation.add(imgFinish).expandX();

        imgTop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                top();
            }
        });

        imgBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                back();
            }
        });

        imgNext.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                next();
            }
        });

        imgBottom.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                bottom();
            }
        });

        // Finish leaves the screen the same way the back key does.
        imgFinish.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onBackKeyPress();
            }
        });
    }

    private GameRecord record;

    /**
     * Loads a record for replay and returns this so the caller can chain it into a show call; the
     * steps below must stay in this order because setTheme needs color and top() needs board.
     */
    public ReviewScreen initGame(GameRecord record, GameScreen backScreen) {
        this.record = record;
        themeIndex = record.getThemeIndex();
        this.backScreen = backScreen;
        player1Name = record.getPlayer1Name();
        player2Name = record.getPlayer2Name();
        player1Time = record.getPlayer1Time();
        player2Time = record.getPlayer2Time();

        offsetRows = record.getOffsetRows();
        offsetCols = record.getOffsetCols();

        // A stored colour of COLOR_BLACK means Black and any other value means White. setTheme
        // reads this, so it must be set before setTheme runs.
        color = (record.getColor() == GameRecord.COLOR_BLACK) ? OptionScreen.PieceColor.Black : OptionScreen.PieceColor.White;
        setTheme(themeIndex);
        boardView.init(record.getRows(), record.getCols());
        sp.invalidate();
        // Logic board that mirrors the shown pieces, so checkWinner can run on the final move.
        board = new Board(record.getRows(), record.getCols(), false);
        String stepDetails = record.getStepDetails();
        // Steps are space-separated "flag|row|col" tokens, for example "1|3|4 0|3|5" gives
        // Move(3,4,X) then Move(3,5,O). A flag of "1" is X and any other value is O. An empty
        // string splits to a single empty token, which the check below skips, leaving no moves.
        String[] steps = stepDetails.trim().split(" ");
        moves.clear();
        // each step is "flag|row|col", separated by spaces
        if (steps.length > 0 && !steps[0].isEmpty()) {
            for (String s : steps) {
                String[] parts = s.split("[|]");
                moves.add(new Move(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), parts[0].equals("1") ? APlayer.Flag.X : APlayer.Flag.O));
            }
        }
        // Starts the replay from an empty board.
        top();
        return this;
    }

    /**
     * Clears every piece from the view and the logic board; the bottom bar keeps whatever it
     * showed last.
     */
    private void top() {
        boardView.clearChildren();
        lastCell = null;
        cells.clear();
        board.reset();
        index = 0;
    }

    /**
     * Places moves[index] and advances. Only when this was the final move does it ask checkWinner
     * for a line through that move, in offset coordinates. A line of 5 or more is matched back to
     * Cells by adding the offsets: with offsetRows 2, a cell at x=3 matches board row 5. Each
     * matched cell gets the "last" texture.
     */
    private void next() {
        if (index >= moves.size) {
            Toast.show(this, game.skin, "Game over");
            return;
        } else {
            Move mo = moves.get(index);
            move(mo);
            index++;
            if (index == moves.size) {
                // This local list shadows the moves field for the rest of the block.
                ArrayList<vpoint.gameonline.algorithm.Move> moves = board.checkWinner(mo.flag == APlayer.Flag.X ? 'x' : 'o', mo.x + offsetRows, mo.y + offsetCols);
                Debug.log("moves.size: " + moves.size());
                // highlight the winning line
                if (moves.size() >= 5) {
                    for (vpoint.gameonline.algorithm.Move m : moves) {
                        for (Cell c : cells) {
                            if (c.x + offsetRows == m.x && c.y + offsetCols == m.y) {
                                c.setDrawable(c.flag == APlayer.Flag.X ? texLastBlackPiece : texLastWhitePiece);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Steps back one move. Every piece except the newest first returns to its normal texture,
     * which also clears a winning-line highlight. The newest piece then shrinks away, leaves cells
     * and board.cells, and index drops. If moves remain, the new newest piece is highlighted and
     * the bar shows whoever played it. At index 0 the bar keeps its last content.
     */
    private void back() {
        if (index == 0) {
            Toast.show(this, game.skin, "Game starting");
            return;
        } else {
            for (Cell c : cells) {
                if (c != lastCell) {
                    c.setDrawable(c.flag == APlayer.Flag.X ? texBlackPiece : texWhitePiece);
                }
            }
            if (lastCell != null) {
                // The actor is removed from cells at once, while its shrink animation finishes and
                // removeActor detaches it from the stage.
                lastCell.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.3f), Actions.removeActor()));
                cells.removeValue(lastCell, true);
                Move m = moves.get(index - 1);
                board.cells[m.x + offsetRows][m.y + offsetCols] = ' ';
                --index;
                if (index > 0) {
                    lastCell = cells.peek();
                    lastCell.setDrawable(lastCell.flag == APlayer.Flag.X ? texLastBlackPiece : texLastWhitePiece);
                    setupUi(moves.get(index - 1));
                }
            }
        }
    }

    /**
     * Plays every remaining move through next(), so the winner check runs only once, on the final
     * step.
     */
    private void bottom() {
        if (index < moves.size) {
            while (index < moves.size) {
                next();
            }
        } else {
            Toast.show(this, game.skin, "Game over");
        }

    }

    /**
     * With Black, X uses the black textures and O the white ones. With White, the two sets are
     * swapped, so X is drawn with white textures. Themes 0, 4 and 6 get blue bars and the rest
     * orange. Pieces already shown are then repainted, with the newest one highlighted. themeIndex
     * must be within every texture list, or get() throws.
     */
    private void setTheme(int themeIndex) {
        this.themeIndex = themeIndex;
        if (color == OptionScreen.PieceColor.Black) {
            texBlackPiece = texBlackPieces.get(themeIndex);
            texWhitePiece = texWhitePieces.get(themeIndex);
            texBlackPieceBottom = texBlackPieceBottoms.get(themeIndex);
            texWhitePieceBottom = texWhitePieceBottoms.get(themeIndex);
            texLastBlackPiece = texLastBlackPieces.get(themeIndex);
            texLastWhitePiece = texLastWhitePieces.get(themeIndex);
            boardView.setDrawable(texBlackBoards.get(themeIndex), texWhiteBoards.get(themeIndex));
        } else {
            texWhitePiece = texBlackPieces.get(themeIndex);
            texBlackPiece = texWhitePieces.get(themeIndex);
            texWhitePieceBottom = texBlackPieceBottoms.get(themeIndex);
            texBlackPieceBottom = texWhitePieceBottoms.get(themeIndex);
            texLastWhitePiece = texLastBlackPieces.get(themeIndex);
            texLastBlackPiece = texLastWhitePieces.get(themeIndex);
            boardView.setDrawable(texBlackBoards.get(themeIndex), texWhiteBoards.get(themeIndex));
        }

        if (player1Turn) {
            imgPiece.setDrawable(texBlackPieceBottom);
        }
        if (player2Turn) {
            imgPiece.setDrawable(texWhitePieceBottom);
        }

        if (themeIndex == 0 || themeIndex == 4 || themeIndex == 6) {
            tblBottomBar.setBackground(texBottomBarBlue);
            texTopBar = texTopBarBlue;
        } else {
            texTopBar = texTopBarOrange;
            tblBottomBar.setBackground(texBottomBarOrange);
        }
        for (Cell c : cells) {
            c.setDrawable(c.flag == APlayer.Flag.X ? texBlackPiece : texWhitePiece);
        }
        if (lastCell != null) {
            lastCell.setDrawable(lastCell.flag == APlayer.Flag.X ? texLastBlackPiece : texLastWhitePiece);
        }
    }

    @Override
    protected void onBackKeyPress() {
        game.show(backScreen);
    }

    /**
     * A placed piece on the board; x and y are the record's row and column without offsets.
     */
    class Cell extends Image {
        public APlayer.Flag flag;
        public int x;
        public int y;

        public Cell(APlayer.Flag flag, int x, int y) {
            // The texture comes from the current theme when the piece is created, so setTheme must
            // have run first.
            super(flag == APlayer.Flag.X ? texBlackPiece : texWhitePiece);
            this.flag = flag;
            this.x = x;
            this.y = y;
        }
    }

    /**
     * One recorded step, where x is the row and y the column, both without offsets.
     */
    class Move {
        int x;
        int y;
        APlayer.Flag flag;

        public Move(int x, int y, APlayer.Flag flag) {
            this.x = x;
            this.y = y;
            this.flag = flag;
        }
    }

    /**
     * Set once from the record in initGame, so each player's name and time stay the same whichever
     * move is shown.
     */
    private String player1Name;
    private String player2Name;
    private float player1Time;
    private float player2Time;
    private boolean player1Turn;
    private boolean player2Turn;

    /**
     * Shows the player who made this move. X is player 1 and always gets the user avatar. For O,
     * an opponent of TWO_PLAYER means the user avatar, and any other value indexes the avatar_ai
     * regions.
     */
    private void setupUi(Move move) {
        if (move.flag == APlayer.Flag.X) {
            lblName.setText(player1Name);
            lblTime.setText(Utils.formatTime(player1Time));
            imgPiece.setDrawable(texBlackPieceBottom);
            imgAvatar.setDrawable(texUserAvatar);
        } else {
            lblName.setText(player2Name);
            lblTime.setText(Utils.formatTime(player2Time));
            imgPiece.setDrawable(texWhitePieceBottom);
            if (record.getOpponent() == GameRecord.TWO_PLAYER) {
                imgAvatar.setDrawable(texUserAvatar);
            } else {
                imgAvatar.setDrawable(texAiAvatars.get(record.getOpponent()));
            }
        }
    }

    /**
     * Shows the mover in the bottom bar, adds a Cell to the view at offset coordinates and writes
     * its mark into board.cells. The piece grows from scale 0 to 1 over 0.3 seconds. The previous
     * newest piece reverts to its normal texture, so only one piece carries the "last" texture.
     * The pane then scrolls to centre the new piece.
     */
    public void move(Move move) {
        setupUi(move);
        Cell cell = new Cell(move.flag, move.x, move.y);
        boardView.addCell(cell, new vpoint.gameonline.algorithm.Move(move.x + offsetRows, move.y + offsetCols));
        board.cells[move.x + offsetRows][move.y + offsetCols] = move.flag == APlayer.Flag.X ? 'x' : 'o';

        cell.setScale(0);
        cell.addAction(Actions.scaleTo(1, 1, 0.3f));
        cells.add(cell);
        if (lastCell != null) {
            lastCell.setDrawable(lastCell.flag == APlayer.Flag.X ? texBlackPiece : texWhitePiece);
        }
        lastCell = cell;
        lastCell.setDrawable(lastCell.flag == APlayer.Flag.X ? texLastBlackPiece : texLastWhitePiece);
        sp.scrollTo(lastCell.getX(), lastCell.getY(), lastCell.getWidth(), lastCell.getHeight(), true, true);
    }

    @Override
    public void hide() {
        // Passes false when this screen is hidden and true in show(), so the ad position differs
        // only while the review screen is up.
        game.changeAdmobPosition(false);
        super.hide();
    }

    @Override
    public void show() {
        game.changeAdmobPosition(true);
        super.show();
    }
}
