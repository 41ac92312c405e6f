/*
 * setRank gets the rank and the total number of ranks as ints, loading gets a flag, and two more
 * methods receive the top scorer and pop-up lists.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.PopUpModel;
import com.tornevo.core.model.TopScorerItem;
import java.util.ArrayList;
import java.util.List;

public interface QuizSolutionListener {
    void setRank(int rank, int totalRanks);
    void setQuizTopScorers(List<TopScorerItem> topScorers);
    void loading(boolean isLoading);
    void setPopups(ArrayList<PopUpModel> popups);
}
