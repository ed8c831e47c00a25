/*
 * Builds a staggered honeycomb of Hexagon views sized to fit the grandparent view, fills its inner
 * cells with result strings and optional add/remove buttons, and attaches it column by column on
 * the UI thread. populate computes the grid size from measured sizes, populateWithHexagonsDisabled
 * builds every column and queues one runnable per column, and applyUIChanges posts those runnables
 * one after another before fixMarginsForScrollView centres the scroll view and places the tip
 * views. The add/remove flag must be set before populate, and interrupt stops pending column
 * additions and layout changes.
 */
package com.ralretix.manaus.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralretix.manaus.R;
import com.ralretix.manaus.service.Settings;
import com.ralretix.manaus.util.RunnableWithObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Componente customizado do tipo grade de hexágonos</p>
 * <p>
 * 1 - Campos devem ser preenchidos com a matriz de itens de resultado.
 * 2 - Solicitar exibição da grade.
 */
public class HexagonGrid extends RelativeLayout {

    private Context context;
    private Activity activity;

    private int sideOffset;
    private int topOffset;
    private int halfHexagonHeight;
    private int realHexagonWidth;
    private LinearLayout hexagonContainer;
    private LockableScrollView hexagonHorizontalScrollView;
    private int parentHeight;
    private int parentWidth;
    private int rowsNumber;
    private int rowsNumberWithoutScrolling;
    private int columnsNumber;
    private int actionsContainerSpacing;
    private RelativeLayout actionsContainer;
    private Hexagon addButton;
    private Hexagon removeButton;
    private View imageViewTipAdd;
    private View imageViewTipRemove;
    private final HexagonClickCompositeListener hexagonClickListener = new HexagonClickCompositeListener();
    private ArrayList<RunnableWithObserver> listOfUiChangesToDo = new ArrayList<>();
    private int arraySize;
	private boolean itHasAddRemoveOption = false;
	private int numberHexagonsWithoutScroll;
	private int additionalRow;
	private boolean requestCanceled = false;

    public HexagonGrid(Context context) {
        super(context);
        if (!this.isInEditMode())
            init(context);
    }

    public HexagonGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode())
            init(context);
    }

    public HexagonGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode())
            init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException; activity
        // is later used for runOnUiThread and to find the scroll view. In the layout editor init
        // is skipped, so both fields stay null there.
        this.activity = (Activity) context;
    }

    /**
     * Scales value by percent and rounds down; for example, 200 and 0.5 give 100.
     */
    public static int floorToInt(int value, double percent) {
        return (int) Math.floor((value * percent));
    }
    
    public Hexagon getAddButton() {
		return addButton;
	}
    
    public Hexagon getRemoveButton() {
		return removeButton;
	}

    /**
     * Listeners accumulate in the composite; each registered one is called on every hexagon click,
     * and registering the same one twice calls it twice.
     */
    public void registerHexagonClickListener(HexagonClickListener listener){
    	this.hexagonClickListener.registerListener(listener);
    }
    
    /**
     * Read by populate for the row count and by populateWithHexagonsDisabled for button placement,
     * so it must be set before populate.
     */
    public void setItHasAddRemoveOption(boolean itHasAddRemoveOption) {
		this.itHasAddRemoveOption = itHasAddRemoveOption;
	}
    
    /**
     * Must run into secondary thread
     */
    public void populate(final LinearLayout hexagonContainer, final LockableScrollView hexagonHorizontalScrollView, final ArrayList<String> array) {
        this.hexagonContainer = hexagonContainer;
        this.hexagonHorizontalScrollView = hexagonHorizontalScrollView;
        // The tip views are looked up from the root view because they are outside this grid.
        this.imageViewTipAdd = getRootView().findViewById(R.id.imageViewTipAdd);
        this.imageViewTipRemove = getRootView().findViewById(R.id.imageViewTipRemove);
        
        // Sizes come from the grandparent's last measure. Before layout both are 0, columnsNumber
        // becomes -1 and the guard below builds nothing; it also needs an inner column.
        final View parent = (View) this.getParent().getParent();
        this.parentHeight = parent.getMeasuredHeight();
        this.parentWidth = parent.getMeasuredWidth();
        
        // Hexagons overlap sideways: createColumn pulls each column left by sideOffset, 15% of the
        // hexagon width, so the width budget per column is taken as 70% of it.
        double percentSideOffset = 0.15;
        this.sideOffset = floorToInt(Hexagon.getWidth(context), percentSideOffset);
        this.topOffset = floorToInt(Hexagon.getHeight(context), .9);
        this.realHexagonWidth = floorToInt(Hexagon.getWidth(context), 1 - (percentSideOffset*2));
        this.halfHexagonHeight = floorToInt(Hexagon.getHeight(context), 0.5);
        
        // Counts whole rows that fit in the parent's height. The value is copied into
        // rowsNumberWithoutScrolling before extra rows are added.
        this.rowsNumber = this.parentHeight / Hexagon.getHeight(context);
        this.rowsNumberWithoutScrolling = this.rowsNumber;
        this.columnsNumber = this.parentWidth / this.realHexagonWidth;

        // Deixa o número de colunas sempre impar
        if (this.columnsNumber % 2 == 0) {
            this.columnsNumber--;
        }

        Log.d("", "Number of rows: " + this.rowsNumber);
        Log.d("", "Number of columns: " + this.columnsNumber);
        this.arraySize = array.size();
        if(this.itHasAddRemoveOption) {
        	// Result cells shown without scrolling: the two edge columns never hold results, two
        	// rows are reserved (three with the add/remove row), and columnsNumber/2 is taken off.
        	// With 10 rows and 7 columns this is 7*5-3 = 32 with buttons, or 8*5-3 = 37 without.
        	this.numberHexagonsWithoutScroll = (this.rowsNumber-3)*(this.columnsNumber-2)-(this.columnsNumber/2);
        } else {
        	this.numberHexagonsWithoutScroll = (this.rowsNumber-2)*(this.columnsNumber-2)-(this.columnsNumber/2);
        }
        // Adds enough rows of columnsNumber-2 result cells to hold the overflow, rounded up
        // through the double division; for example, 40 items against 32 gives ceil(8/5) = 2. When
        // the items fit, one row is still added.
        this.additionalRow = (arraySize > this.numberHexagonsWithoutScroll)? (int) Math.ceil((double)(array.size() - this.numberHexagonsWithoutScroll)/(this.columnsNumber-2)):1;
        this.rowsNumber += this.additionalRow + this.actionsContainerSpacing;

        if (this.columnsNumber > 2 && this.rowsNumber > 0) {
            // Views are created on the calling thread but attached only through the queued
            // runnables, starting at index 0.
            populateWithHexagonsDisabled(array);
            applyUIChanges(0);
        }
    }
    
    /**
     * Posts the queued runnables one at a time. The next index is posted only from the previous
     * runnable's done listener, so columns are attached in order. After the last one the scroll
     * view margins are fixed. Once interrupt has set requestCanceled, the chain stops and
     * fixMarginsForScrollView is not reached.
     */
    private void applyUIChanges(final int index){
        if(!this.requestCanceled){
            if(index < this.listOfUiChangesToDo.size()){
                final RunnableWithObserver r = this.listOfUiChangesToDo.get(index);
                r.setOnDoneListener(new RunnableWithObserver.OnDoneListener() {
                    @Override
                    public void onDone() {
                        applyUIChanges(index + 1);
                    }
                });
                activity.runOnUiThread(r);
            } else {
                fixMarginsForScrollView();
            }
        }
    }

    /**
     * Preenche todos os hexágonos menos as extremidades como disabled.
     */
    private void populateWithHexagonsDisabled(final ArrayList<String> resultList) {
        // Zig-zag base item index for each inner column; see generateArrayHexagonIndexes.
        int[] arrayHexagonIndexes = generateArrayHexagonIndexes();
        // Counts the result cells seen so far in the current column. It is reset per column and
        // used as the row term of the item index.
        int numberExibleHexagons = 0;
        // Counts columns that held at least one result cell. Column 0 never does, so the first
        // inner column is validColumn 0.
        int validColumn = 0;

		// Adiciona os hexágonos com seus blocks vazios e seus blocks
        for (int i = 0; i < this.columnsNumber; i++) {
            final LinearLayout column = this.createColumn(i);

            for (int j = 0; j < this.rowsNumber; j++) {
                final Hexagon hexagon = this.createHexagon();
                // Checks run in priority order, so the add and remove places take their cells
                // before the hidden and result checks are tried.
                if (this.itHasAddRemoveOption && this.isAddButtonPlace(i, j)) {
                    this.asAddButton(hexagon);
                } else if (this.itHasAddRemoveOption && this.isRemoveButtonPlace(i, j)) {
                    this.asRemoveButton(hexagon);
                } else if (this.thisShouldBeHide(i, j)) {
                    hexagon.asInvisible();
                } else if (this.thisCanBeResultPlace(i, j)) {
                    // The item index is the column's zig-zag base plus columnsNumber-2 per result
                    // row, so items fill one row across all inner columns before the next. With 7
                    // columns and bases [0,3,1,4,2], the third inner column gets items 1, 6, 11
                    // and so on.
                    int k = this.getHexElementPosition(arrayHexagonIndexes, numberExibleHexagons, validColumn);
                    if (k < resultList.size()) {
                        hexagon.asEnabled(resultList.get(k));
                    } else {
                        // Result places past the end of the list are still built, shown as
                        // disabled cells that fill out the grid.
                        hexagon.asDisabled();
                    }
                    numberExibleHexagons++;
                } else {
                    // Border cells are disabled and given a null click listener in place of the
                    // one createHexagon set.
                    hexagon.asDisabled();
                    hexagon.setClickListener(null);
                }
                column.addView(hexagon);
            }
            // The column counter advances only for columns with result cells, which keeps it
            // aligned with the entries of the index array.
            if (numberExibleHexagons > 0) validColumn++;
            numberExibleHexagons = 0;
            // Attaching the column is deferred to the UI thread. The check skips the addView after
            // interrupt or when no container was given.
            this.listOfUiChangesToDo.add(new RunnableWithObserver() {
                @Override
                public void run() {
                    if(!requestCanceled && hexagonContainer != null) {
                        hexagonContainer.addView(column);
                    }
                    super.run();
                }
            });
        }
    }

	/**
	 * Turns the cell into the add button; its click listener toggles the add tip view. The last
	 * such cell built is what getAddButton returns.
	 */
	private void asAddButton(final Hexagon hexagon) {
		hexagon.asAddButton();
		hexagon.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                handleView(imageViewTipAdd);
			}
		});
		this.addButton = hexagon;
	}
    
	private void asRemoveButton(final Hexagon hexagon) {
		hexagon.asRemoveButton();
		hexagon.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                handleView(imageViewTipRemove);
			}
		});
		this.removeButton = hexagon;
	}
    
    private boolean isRemoveButtonPlace(int i, int j) {
    	// The remove button sits in the first inner column, on the third row from the bottom of
    	// the grown grid.
    	return i == 1 && j == this.rowsNumber-3;
	}
    
	private boolean isAddButtonPlace(int i, int j) {
    	// The add button mirrors the remove button in the last inner column, on the same row.
    	return (this.columnsNumber % 2 == 0) ? i == (this.columnsNumber - 3) && j == this.rowsNumber-3 : i == (this.columnsNumber - 2) && j == this.rowsNumber-3;
	}
    
    private int getHexElementPosition(int [] arrayHexagonIndexes, int i, int j) {
    	// The modulo keeps the lookup inside the array's columnsNumber-2 entries.
    	return (arrayHexagonIndexes[j % (this.columnsNumber - 2)]) + ((this.columnsNumber - 2) * i);
	}
    
    /**
     * Guarda os índices dos hexágonos que vão conter os resultados da busca
     * O vetor deve ser navegado em zig-zag para garantir a amplitude de resultados na busca
     */
    private int[] generateArrayHexagonIndexes() {
    	int halfColumnsNumber = this.columnsNumber - 2;
        int [] arrayHexagonIndexes = new int[halfColumnsNumber];

        // Even slots are filled first, then odd slots, with increasing numbers. For 7 columns (5
        // inner), the loop writes 0, 1, 2 into slots 0, 2, 4, then writes 3, 4 into slots 1, 3,
        // giving [0,3,1,4,2]. With 3 columns the array is just [0].
        int j = 0;
        boolean middleColumns = false;
        boolean lastRound = false;
        for(int i=0; i<halfColumnsNumber; j++) {
        	arrayHexagonIndexes[i] = j;
        	if(i+2 >= halfColumnsNumber && !lastRound) {
        		middleColumns = true;
        	}
        	if(middleColumns && !lastRound) {
        		// Setting i to -1, plus the step of 2, restarts the loop at slot 1. lastRound
        		// makes this restart happen only once.
        		i = -1; 
        		lastRound = true;
        	}
        	i=i+2;
        }
        
        return arrayHexagonIndexes;
    }


    /*
     * Pega o ultimo Hexágono da coluna
     */
    private Hexagon getLastHexagonFromColumn(LinearLayout column) {
        Hexagon hexagon = null;
        boolean loaderColumn = false;
        
        int position = this.rowsNumberWithoutScrolling - 1 + (this.arraySize < this.numberHexagonsWithoutScroll? 0 : this.additionalRow);
        if (column.getChildAt(position) instanceof Hexagon) {
            hexagon = (Hexagon) column.getChildAt(position + 1);
            if (loaderColumn && hexagon.isItCanBeResult()) {
                hexagon = null;
            }
        }
        return hexagon;
    }


    /*
     * Verifica se é um bloco da borda que deve ser escondido
     */
    private boolean thisShouldBeHide(int column, int row) {
        // Only odd columns hide their top cell; createColumn places them half a hexagon lower than
        // even ones.
        return (column % 2 != 0 && row == 0);
    }

    /*
     * Cria um novo hexagon
     */
    private Hexagon createHexagon() {
        final Hexagon hexagon = new Hexagon(this.context);
        LayoutParams hexagonLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hexagon.setLayoutParams(hexagonLayoutParams);

        // Every hexagon forwards its click to the composite at click time, so listeners registered
        // after the grid is built still receive it.
        hexagon.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	hexagonClickListener.onClick(hexagon);
            }
        });

        return hexagon;
    }

    /*
     * Cria um organizador de hexagons na vertical
     */
    private LinearLayout createColumn(int i) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerLayoutParams;
        containerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Negative margins pull each column left by sideOffset so neighbours overlap, and up by
        // topOffset. Even columns go a further halfHexagonHeight up, which gives the staggered
        // rows.
        if (i % 2 == 0) {
            containerLayoutParams.setMargins((this.sideOffset * -1),
                    ((this.halfHexagonHeight + this.topOffset) * -1), 0, 0);
        } else {
            containerLayoutParams.setMargins((this.sideOffset * -1),
                    (this.topOffset * -1), 0, 0);
        }

        container.setLayoutParams(containerLayoutParams);

        return container;
    }

    public void fixMarginsForScrollView() {
        final ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrollViewSearchResultList);
        final LayoutParams scrollViewLp = (LayoutParams) scrollView.getLayoutParams();
        // A bottom margin of minus two half heights lets the scroll view extend about one hexagon
        // below its parent.
        scrollViewLp.setMargins(0, 0, 0, (this.halfHexagonHeight * -1) * 2);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!requestCanceled && scrollView != null){
                    scrollView.setLayoutParams(scrollViewLp);
                }
            }
        });

        // The global layout callback runs after the new content has been laid out, so the content
        // width is known at that point.
        ViewTreeObserver viewTree = scrollView.getViewTreeObserver();
        viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                Settings.removeOnGlobalLayoutListener(hexagonHorizontalScrollView, this);
                int rootWidth = getRootView().getMeasuredWidth();
                int contentWidth = hexagonHorizontalScrollView.getChildAt(0).getWidth();
                int width = contentWidth - rootWidth;
                // Centres the horizontal scroll on half the overflow; for example, content of 1400
                // px in a 1080 px root scrolls to 160. Scrolling is then locked at that position.
                width = (width/2);
                hexagonHorizontalScrollView.scrollTo(width, 0);
                hexagonHorizontalScrollView.setScrollingEnabled(false);
                
                LayoutParams lpAdd= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpAdd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpAdd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The tip margins include the scroll offset, so the tips' inset from the edges
                // grows with the content hidden at each side.
                lpAdd.setMargins(0, 0, width+60, 30);
                imageViewTipAdd.setLayoutParams(lpAdd);
                
                LayoutParams lpRemove= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lpRemove.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lpRemove.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpRemove.setMargins(width+40, 0, 0, 30);
                imageViewTipRemove.setLayoutParams(lpRemove);
     }
});

    }

    /*
     * Verifica se a posição do bloco pode ser um resultado, e não é uma borda
     */
    private boolean thisCanBeResultPlace(int column, int row) {
        // A result cell must be off the outer columns, the top row and the last row; even columns,
        // which sit higher, also skip row 1. For example, with 10 rows and no actions spacing,
        // column 1 accepts rows 1 to 8 and column 2 accepts rows 2 to 8.
        boolean atCenter = true;

        atCenter &= row > 0 && row < this.rowsNumber - 1 - this.actionsContainerSpacing;
        atCenter &= column > 0 && column < this.columnsNumber - 1;

        if (column % 2 == 0) {
            atCenter &= row > 1;
        }

        return atCenter;
    }

	public void interrupt() {
        // Pending column runnables, the chain in applyUIChanges and the margin change all check
        // this flag before touching views; nothing in this class clears it.
        this.requestCanceled = true;
	}

	public boolean isRequestCancelled() {
		return this.requestCanceled;
	}

	public void addButtonTipClick(final OnClickListener listener) {
    	// The tip is looked up again so this works before populate. The caller's listener runs
    	// first, then the tip is toggled, which hides it because only a visible tip can be
    	// clicked.
    	this.imageViewTipAdd = getRootView().findViewById(R.id.imageViewTipAdd);
        imageViewTipAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
                handleView(imageViewTipAdd);
			}
		});
	}
	
	/**
	 * Toggles between VISIBLE and INVISIBLE, so the view keeps its space in the layout; a GONE
	 * view becomes VISIBLE.
	 */
	public void handleView(View view) {
		if(view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}


	public void removeButtonTipClick(final OnClickListener listener) {
        this.imageViewTipRemove = getRootView().findViewById(R.id.imageViewTipRemove);
        imageViewTipRemove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
                handleView(imageViewTipRemove);
			}
		});
	}
	
    /**
     * Calls each registered listener in registration order; an exception thrown by one listener
     * stops the rest.
     */
    public class HexagonClickCompositeListener implements HexagonClickListener{
    	
        List<HexagonClickListener> list = new ArrayList<>();
    	
    	public void registerListener(HexagonClickListener listener){
    		list.add(listener);
    	}
        
        @Override
        public void onClick(Hexagon hexagon){
        	for(HexagonClickListener listener : list){
                listener.onClick(hexagon);
        	}
        }
    }
    
    public interface HexagonClickListener{
    	public void onClick(Hexagon hexagon);
    }
}
