package com.qualetor.astragale.BDD.object;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions d'un POI dans un itinéraire ; finished quand toutes ont une réponse.
 */
public class Quizz {

	private boolean finished;
	private long idPOI;
	private List<Question> listQuestion = new ArrayList<>();

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setIdPOI(long idPOI) {
		this.idPOI = idPOI;
	}

	public List<Question> getListQuestion() {
		return listQuestion;
	}

	public void setListQuestion(List<Question> listQuestion) {
		this.listQuestion = listQuestion;
	}
}
