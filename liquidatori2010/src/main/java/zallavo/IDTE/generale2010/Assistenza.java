package zallavo.IDTE.generale2010;

/**
 * liquidazione di un solo quadro, come la chiede il programma di compilazione
 */
public interface Assistenza {

	void liquidaAssistenza(String quadro, String modulo);
}
