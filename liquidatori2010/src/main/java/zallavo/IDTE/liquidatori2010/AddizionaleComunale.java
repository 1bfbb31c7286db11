/*
 * Computes one row's municipal surcharge and writes it to a single field, in either balance mode
 * (saldo true) or advance mode (saldo false). The constructors store the taxpayer's income
 * figures, municipality code, declared codes and age. liquidaComponente first calls
 * determinaAliquotaESoglia, which looks up the municipality's rate and exemption threshold and
 * then adjusts them with hard-coded rules for particular codes; some of these rules also lower the
 * reddito_imponibile field itself. liquidaComponente then applies any declared rate, computes
 * imponibile × rate / 100 (scaled to 30% in advance mode), stores the result, and raises DIA
 * diagnostics where the stored or declared values disagree.
 */
package zallavo.IDTE.liquidatori2010;

import zallavo.IDTE.generale2010.ComuneBean;
import zallavo.IDTE.generale2010.ComuniProvincia;
import zallavo.IDTE.generale2010.Util;

public class AddizionaleComunale extends Riga {
  long reddito_complessivo;
  long oneri_deducibili;
  /**
   * Not final: determinaAliquotaESoglia may reduce this (L191, L833, G306, E680 and any code
   * reaching that branch), so the tax and the 1% cap in liquidaComponente both use the reduced
   * value.
   */
  long reddito_imponibile;
  long reddito_terreni;
  long reddito_fabbricati;
  long reddito_pensione;
  long reddito_pensione_dipendente;
  long reddito_lavoro_autonomo;
  long reddito_impresa;
  long deduzione_fabbricati;
  /**
   * Compared against a per-code child count in the family-threshold rule, where each child above
   * that count raises the exemption threshold by 10000.
   */
  int n_figli;
  String codice_soglia_esenzione_dichiarata;
  String codice_aliquota_agevolata_dichiarata;
  /**
   * Left null by the second constructor; only the first constructor sets it, and liquidaComponente
   * skips the no-advance and lower-advance checks while it is null.
   */
  String codice_no_acconto;
  String codice_acconto_inferiore;
  String codice_catastale;
  /**
   * Stays 0 when the birth date is not 8 characters long or gives an age above 150, so the
   * age-based exemptions (A132, L109, H534, A568, C394) then do not apply.
   */
  int eta;
  /**
   * The column number run through Util.formNum(3, ...), used as the middle part of the output
   * field code.
   */
  String colonna;
  boolean saldo;
  /**
   * Empty when built through the first constructor; when non-empty, D(codice_aliquota) replaces
   * the computed rate in liquidaComponente.
   */
  String codice_aliquota;

  /**
   * Advance-style entry point: passes 0 for self-employment and business income and "" for
   * codice_aliquota, then sets the two advance codes that the delegated constructor does not set.
   */
  public AddizionaleComunale(ContenutoDocumento doc, String quadro, int indriga , int _nColonna, long _reddito_complessivo, long _oneri_deducibili, long _reddito_imponibile, long _reddito_terreni, long _reddito_fabbricati, long _reddito_pensione, long _reddito_pensione_dipendente, long _deduzione_fabbricati, String _codice_catastale, String _data_nascita, String _codice_soglia_esenzione_dichiarata, String _codice_aliquota_agevolata_dichiarata, String _codice_no_acconto, String _codice_acconto_inferiore, boolean _saldo,int _n_figli){
    this(doc, quadro, indriga ,_nColonna, _reddito_complessivo, _oneri_deducibili, _reddito_imponibile, _reddito_terreni, _reddito_fabbricati, _reddito_pensione, _reddito_pensione_dipendente, _deduzione_fabbricati, 0, 0, _codice_catastale, _data_nascita, _codice_soglia_esenzione_dichiarata, _codice_aliquota_agevolata_dichiarata,_saldo,"",_n_figli);
    codice_no_acconto = _codice_no_acconto;
    codice_acconto_inferiore = _codice_acconto_inferiore;
  }

  /**
   * Full constructor: copies every figure into its field and derives eta from the last four
   * characters of an 8-character birth date.
   */
  public AddizionaleComunale(ContenutoDocumento doc, String quadro, int indriga, int _nColonna , long _reddito_complessivo, long _oneri_deducibili, long _reddito_imponibile, long _reddito_terreni, long _reddito_fabbricati, long _reddito_pensione, long _reddito_pensione_dipendente, long _deduzione_fabbricati, long _reddito_lavoro_autonomo, long _reddito_impresa, String _codice_catastale, String _data_nascita, String _codice_soglia_esenzione_dichiarata, String _codice_aliquota_agevolata_dichiarata, boolean _saldo,String _codice_aliquota,int _n_figli){
    super(doc, quadro, indriga);
    colonna = Util.formNum(3, _nColonna);
    reddito_complessivo = _reddito_complessivo;
    oneri_deducibili = _oneri_deducibili;
    reddito_imponibile = _reddito_imponibile;
    reddito_terreni = _reddito_terreni;
    reddito_fabbricati = _reddito_fabbricati;
    reddito_pensione = _reddito_pensione;
    reddito_pensione_dipendente = _reddito_pensione_dipendente;
    reddito_lavoro_autonomo = _reddito_lavoro_autonomo;
    reddito_impresa = _reddito_impresa;
    deduzione_fabbricati = _deduzione_fabbricati;
    codice_catastale = _codice_catastale;
    codice_soglia_esenzione_dichiarata = _codice_soglia_esenzione_dichiarata;
    codice_aliquota_agevolata_dichiarata = _codice_aliquota_agevolata_dichiarata;
    // Example: with a date whose last four characters are 1950, eta = Costanti.ANNO_RIFERIMENTO −
    // 1950. Other lengths leave eta at its default of 0.
    if(_data_nascita.length()==8){
      eta = Costanti.ANNO_RIFERIMENTO - Util.valoreInt(_data_nascita.substring(4, 8));
    }
    // Resets an implausible age to 0, so a garbage year has the same effect as a missing one.
    if(eta>150){
      eta=0;
    }
    saldo = _saldo;
    codice_aliquota = _codice_aliquota;
    n_figli=_n_figli;
  }


  @Override
  protected void liquidaComponente(){
    // This must run before anything reads reddito_imponibile, because for some municipality codes
    // it lowers that field. Calling it a second time would lower the field again.
    double []valori= determinaAliquotaESoglia();
    double aliquota=valori[0];
    double soglia_esenzione=valori[1];
    // The limit checked against D(codice_aliquota) is 1 in balance mode and 2 in advance mode.
    // Exceeding it raises DIA code 1027 with severity CONFERMA.
    int aliquota_massima=1;
    if(saldo==false)
            aliquota_massima=2;

    if(codice_aliquota.length()!=0){
         if(D(codice_aliquota)>aliquota_massima)
          DIA(Costanti.CONFERMA, "1027", codice_aliquota, S(codice_aliquota), aliquota_massima);
         // Diagnostic 4539 fires only when both the declared rate and the computed rate are
         // meaningful (non-zero, and the computed rate is not -1) and they differ. Example:
         // computed 0.8, declared 0.5 → warning.
         if(D(codice_aliquota)!=0 && aliquota!=-1 && aliquota != 0 && D(codice_aliquota)!=aliquota){
              DIA(4, "4539", codice_aliquota, S(codice_aliquota),aliquota);
         }
         // Any non-empty codice_aliquota wins over the computed rate, even a declared 0. The
         // exemption threshold from determinaAliquotaESoglia is kept.
         aliquota=D(codice_aliquota);
    }


    // The output field code is quadro, then the row number and the column each through
    // Util.formNum(3, ...), then the fixed suffix "00000001".
    String codice = quadro + Util.formNum(3,nRiga) + colonna + "00000001";
    float moltiplicatore=1;
    long calcolato = 0;
    // In advance mode only 30% of the yearly amount is due, so the product is scaled by 0.30.
    if(saldo==false)
      moltiplicatore=0.30f;
    // Tax is due only when income strictly exceeds the threshold. Example: imponibile 20000, rate
    // 0.5, balance mode → round(20000 × 0.5 / 100 × 1) = 100; in advance mode → round(100 × 0.30)
    // = 30. A threshold equal to the income yields 0.
    if(reddito_imponibile > soglia_esenzione)
      calcolato = Math.round((reddito_imponibile * aliquota / 100) * moltiplicatore);
    // The two advance overrides apply only when the first constructor was used. A value of 1 for
    // codice_no_acconto zeroes the amount, and a positive lower declared advance caps it.
    if(codice_no_acconto!=null){
      if(L(codice_no_acconto)==1)
        calcolato = 0;
      if(L(codice_acconto_inferiore)>0)
        calcolato = Math.min(calcolato,L(codice_acconto_inferiore));
    }
    // The computed amount is stored under codice, and the check below compares the value L reads
    // back from that field with the computed amount.
    inserisciCampo(codice,calcolato);
    // A difference of up to 1 is tolerated to absorb rounding; anything larger raises diagnostic
    // 1018.
    if(Math.abs(L(codice)-calcolato)>1)
      DIA(4, "1018", codice, S(codice),calcolato);
    // In balance mode a second check caps the field at 1% of the (possibly reduced) imponibile
    // plus 1. Example: imponibile 20000 → cap 200, so F(codice) of 202 is blocking while 201
    // passes.
    if(saldo){
      calcolato = Math.round(reddito_imponibile * 0.01);
      if(F(codice)>calcolato+1)
          DIA( Costanti.BLOCCANTE_NO_BP, "1027", codice, S(codice), calcolato);
    }
  }

  /**
   * Returns {rate in percent, exemption threshold}. The values start from the municipality lookup
   * (0 and 0 when codice_catastale is empty) and are then overridden by the per-code rules. -1 in
   * either value means "not applicable" and is turned into 0 before returning.
   */
  private double[] determinaAliquotaESoglia(){
    double aliquota = 0;
    long soglia_esenzione = 0;
    long limite_reddito = 0;
    // A declared-threshold code beginning with "RV" marks the non-730 case. That case lowers the
    // severity of diagnostic 1702 from CONFERMA to 4 (rcAppo).
    boolean is730 = true;
    if(!codice_soglia_esenzione_dichiarata.equals("") && codice_soglia_esenzione_dichiarata.substring(0, 2).equals("RV"))
      is730 = false;
    int rcAppo = Costanti.CONFERMA;
    if(!is730)
    	rcAppo = 4;

    if (codice_catastale.length()!=0){
      ComuneBean comuneBean=ComuniProvincia.getComuniBeanDaCodCat(codice_catastale);
      // Balance and advance use different fields of the municipality record: aliquote/esenzione
      // versus aliquotaAcconto/esenzioneAcconto.
      if(saldo){
        aliquota=comuneBean.aliquote;
        soglia_esenzione=comuneBean.esenzione;}
      else{
        aliquota=comuneBean.aliquotaAcconto;
        soglia_esenzione=comuneBean.esenzioneAcconto;
      }
    }


    // A rate of -1 skips every per-code rule and the declared reduced rate; the rate then ends up
    // 0.
    if(aliquota!=-1){
      // A -1 threshold returns early with the looked-up rate and threshold 0, so none of the
      // per-code rules or the declared reduced rate below are applied.
      if(soglia_esenzione==-1)
        return new double[]{aliquota,0};

      //aliquote particolari per comuni particolari
      if(codice_catastale.equals("M286"))
      	aliquota = 0.30;
      else if(codice_catastale.equals("M287"))
      	aliquota = 0;
      else if(codice_catastale.equals("A222")){
      	// A222 changes the rate only when all income comes from pensione_dipendente. Example:
      	// imponibile 11000 → 0.27, 20000 → 0.45.
      	if(reddito_complessivo == this.reddito_pensione_dipendente){
        	if(reddito_imponibile <= 10000)
          	aliquota = 0.18;
        	else if(reddito_imponibile <= 12000)
          	aliquota = 0.27;
		      else if(reddito_imponibile <= 14000)
        	  aliquota = 0.36;
		      else
        	  aliquota = 0.45;
      	}
      }
      else if(codice_catastale.equals("A820")){
      	// In the bracket chains the first "<=" limit that matches chooses the rate. A820 brackets
      	// use reddito_complessivo rather than imponibile: 20000 → 0.30, 150000 → 0.60.
      	if(reddito_complessivo <= 15000)
          aliquota = 0;
        else if(reddito_complessivo <= 32600)
          aliquota = 0.30;
        else if(reddito_complessivo <= 100000)
          aliquota = 0.40;
        else
          aliquota = 0.60;
      }
      else if(codice_catastale.equals("B251")){
    	// Above 15000 no branch matches, so B251 keeps the rate from the municipality lookup.
    	if(reddito_imponibile <= 10000)
          aliquota = 0;
        else if(reddito_imponibile <= 15000)
          aliquota = 0.30;
      }
      else if(codice_catastale.equals("B354")){
        if(reddito_imponibile <= 15000)
          aliquota = 0.50;
        else
          aliquota = 0.70;
      }
      else if(codice_catastale.equals("C113")){
        if(reddito_imponibile <= 7500)
          aliquota = 0;
        else if(reddito_imponibile <= 15000)
          aliquota = 0.40;
        else
          aliquota = 0.60;
      }
      else if(codice_catastale.equals("C227")){
        if(reddito_imponibile <= 9000)
          aliquota = 0;
        else if(reddito_imponibile <= 15000)
          aliquota = 0.75;
        else
          aliquota = 0.8;
            }
      else if(codice_catastale.equals("C351")){
        if(reddito_imponibile <= 15000)
          aliquota = 0.2;
        else if(reddito_imponibile <= 50000)
          aliquota = 0.6;
        else
          aliquota = 0.8;
      }
      else if(codice_catastale.equals("C500")){
        if(reddito_imponibile <= 10000)
          aliquota = 0.25;
        else if(reddito_imponibile <= 30000)
          aliquota = 0.50;
        else
          aliquota = 0.60;
      }
      else if(codice_catastale.equals("C511")){
        if(reddito_imponibile <= 10000)
          aliquota = 0.2;
        else if(reddito_imponibile <= 30000)
          aliquota = 0.4;
        else
          aliquota = 0.8;
      }
      else if(codice_catastale.equals("C814")){
        if(reddito_imponibile <= 10500)
          aliquota = 0.50;
        else
          aliquota = 0.75;
      }
      else if(codice_catastale.equals("D789")){
        if(reddito_imponibile <= 7500)
          aliquota = 0;
        else if(reddito_imponibile <= 10633)
          aliquota = 0.30;
        else
          aliquota = 0.60;
      }
      else if(codice_catastale.equals("F087")){
      	if(reddito_imponibile <= 15000)
          aliquota = 0.4;
        else
          aliquota = 0.5;
      }
      else if(codice_catastale.equals("F112")){
      	if(reddito_imponibile <= 1000)
          aliquota = 0;
        else if(reddito_imponibile <= 29000)
          aliquota = 0.4;
        else if(reddito_imponibile <= 60000)
          aliquota = 0.6;
        else
          aliquota = 0.8;
      }
      else if(codice_catastale.equals("F240")){
      	if(reddito_imponibile <= 15000)
          aliquota = 0.34;
        else if(reddito_imponibile <= 20000)
          aliquota = 0.38;
        else if(reddito_imponibile <= 25000)
          aliquota = 0.4;
        else
          aliquota = 0.42;
      }
      else if(codice_catastale.equals("F357")){
      	if(reddito_imponibile <= 15000)
          aliquota = 0.4;
        else
          aliquota = 0.6;
            }
      else if(codice_catastale.equals("G282")){
        if(reddito_imponibile <= 10000)
          aliquota = 0.20;
        else if(reddito_imponibile <= 25000)
          aliquota = 0.40;
        else
          aliquota = 0.60;
      }
      else if(codice_catastale.equals("G628")){
      	if(reddito_imponibile <= 13500)
          aliquota = 0;
        else if(reddito_imponibile <= 20000)
          aliquota = 0.5;
        else if(reddito_imponibile <= 29000)
          aliquota = 0.525;
        else if(reddito_imponibile <= 50000)
          aliquota = 0.575;
        else if(reddito_imponibile <= 60000)
          aliquota = 0.65;
        else if(reddito_imponibile <= 70000)
          aliquota = 0.725;
        else
          aliquota = 0.8;
      }
      else if(codice_catastale.equals("G823")){
      	if(reddito_imponibile <= 7500)
          aliquota = 0.1;
        else
          aliquota = 0.4;
      }
      else if(codice_catastale.equals("I046")){
        if(reddito_imponibile <= 15000)
          aliquota = 0.4;
        else
          aliquota = 0.6;
      }
      else if(codice_catastale.equals("I128")){
      	if(reddito_imponibile <= 10000)
          aliquota = 0.4;
        else if(reddito_imponibile <= 15000)
          aliquota = 0.45;
        else
          aliquota = 0.5;
      }
      else if(codice_catastale.equals("I177")){
      	if(reddito_imponibile <= 10000){
      		// For I177 at or below 10000 the declared threshold (L of its code) replaces the
      		// looked-up one, but only if the income does not exceed the looked-up threshold.
      		if(!codice_soglia_esenzione_dichiarata.equals("") && reddito_imponibile <= soglia_esenzione)
          	soglia_esenzione = L(codice_soglia_esenzione_dichiarata);
          aliquota = 0.1;
      	}
        else if(reddito_imponibile <= 20000)
      		aliquota = 0.1;
      	else if(reddito_imponibile <= 25000)
      		aliquota = 0.2;
        else if(reddito_imponibile <= 40000)
          aliquota = 0.3;
        else
          aliquota = 0.4;
      }
      else if(codice_catastale.equals("I726")){
      	if(reddito_imponibile <= 12000)
          aliquota = 0;
        else if(reddito_imponibile <= 18000)
          aliquota = 0.65;
        else
          aliquota = 0.7;
      }
      else if(codice_catastale.equals("I942")){
      	// comodo is the share of pensione_dipendente in total income, guarded against division by
      	// zero. Example: 18000 of 20000 = 0.9 > 0.80, so 20000 ≤ 22000 gives 0.40. Above 25000, or
      	// at a share of 0.80 or less, the looked-up rate stays.
      	double comodo = 0;
      	if(reddito_complessivo!=0)
      		comodo = reddito_pensione_dipendente/(double)reddito_complessivo;
      	if(comodo > 0.80){
          if(reddito_complessivo <= 16000)
            aliquota = 0;
          else if(reddito_complessivo <= 22000)
            aliquota = 0.40;
          else if(reddito_complessivo <= 25000)
            aliquota = 0.50;
        }
      }
      else if(codice_catastale.equals("H621")){
        // H621 applies 0.6 only to all-pensione_dipendente income up to 25000; otherwise the
        // looked-up rate stays.
        if(reddito_complessivo==reddito_pensione_dipendente && reddito_complessivo<=25000)
          aliquota = 0.6;
      }
      else if(codice_catastale.equals("D297") || codice_catastale.equals("D593") || codice_catastale.equals("E027")||
           codice_catastale.equals("E224") || codice_catastale.equals("M289") || codice_catastale.equals("I902") ||
          codice_catastale.equals("I917") || codice_catastale.equals("G448") || codice_catastale.equals("G615")){
        // In this group the per-code limit defaults to 7500, 8000 for D297 and E224, and 10000 for
        // E027.
        limite_reddito = 7500;
        if(codice_catastale.equals("E620"))
          limite_reddito = 5000;
        else if(codice_catastale.equals("D297") || codice_catastale.equals("E224"))
          limite_reddito = 8000;
        else if(codice_catastale.equals("E027"))
          limite_reddito = 10000;
        // Setting the threshold equal to imponibile makes the strict ">" test in liquidaComponente
        // fail, which gives full exemption. Here it happens when income is only land (up to 186),
        // buildings fully offset by their deduction, and pensione_dipendente within the limit.
        if (reddito_complessivo== (reddito_terreni+reddito_fabbricati+reddito_pensione_dipendente)  && reddito_terreni <= 186 &&
            reddito_fabbricati == deduzione_fabbricati && reddito_pensione_dipendente<=limite_reddito)
          soglia_esenzione=reddito_imponibile;
      }
      else if(codice_catastale.equals("I622")){
        limite_reddito = 10000;
        if (reddito_complessivo== (reddito_terreni+reddito_fabbricati+reddito_pensione)  && reddito_terreni <= 186 &&
            reddito_fabbricati == deduzione_fabbricati && reddito_pensione<=limite_reddito)
          soglia_esenzione=reddito_imponibile;
      }
      else if(codice_catastale.equals("A385")|| codice_catastale.equals("A773")|| codice_catastale.equals("C137") ||
              codice_catastale.equals("A211") || codice_catastale.equals("A508") || codice_catastale.equals("B907") ||
              codice_catastale.equals("L774") || codice_catastale.equals("B704") || codice_catastale.equals("G838")){
        limite_reddito = 7500;
        if(codice_catastale.equals("A508"))
          limite_reddito = 6720;
        else if(codice_catastale.equals("B704"))
          limite_reddito = 8000;
        else if(codice_catastale.equals("L774") || codice_catastale.equals("G838"))
          limite_reddito = 10000;
        else if(codice_catastale.equals("B907") || codice_catastale.equals("A773"))
          limite_reddito = 12000;
        // Exempts all-pension income up to the per-code limit, inclusive. Example: A508 limit
        // 6720, so imponibile 6720 is exempt.
        if (reddito_complessivo== reddito_pensione && reddito_imponibile<=limite_reddito)
          soglia_esenzione=reddito_imponibile;
      }
      else if(codice_catastale.equals("G991")|| codice_catastale.equals("I820")|| codice_catastale.equals("M098")){
        limite_reddito = 7500;
        if(codice_catastale.equals("G991"))
          limite_reddito = 8000;
        else if(codice_catastale.equals("I820") || codice_catastale.equals("M098"))
          limite_reddito = 10000;

        // Unlike the previous group the limit is exclusive: G991 with imponibile exactly 8000 is
        // not exempted by this rule.
        if (reddito_complessivo== reddito_pensione && reddito_imponibile < limite_reddito)
          soglia_esenzione=reddito_imponibile;
      }
      else if(codice_catastale.equals("E333")){
        if(reddito_complessivo == (reddito_pensione + deduzione_fabbricati) && reddito_pensione<=10000)
          soglia_esenzione=reddito_imponibile;
      }
      else if(codice_catastale.equals("B011") || codice_catastale.equals("E431") || codice_catastale.equals("F966")){
        limite_reddito = 10000;
        if(codice_catastale.equals("E431") || codice_catastale.equals("F966"))
          limite_reddito = 8000;
        // Setting the threshold to the limit instead of to the income has the same exempting
        // effect, because imponibile is below the limit here.
        if(reddito_complessivo==reddito_pensione_dipendente && reddito_imponibile < limite_reddito)
          soglia_esenzione=limite_reddito;
      }
      else if(codice_catastale.equals("C770")|| codice_catastale.equals("D613") || codice_catastale.equals("E116") ||
              codice_catastale.equals("F165") || codice_catastale.equals("F785") || codice_catastale.equals("H883")){
        limite_reddito = 7500;
        if(codice_catastale.equals("D613") || codice_catastale.equals("F165") || codice_catastale.equals("H883"))
          limite_reddito = 10000;
        else if(codice_catastale.equals("E116"))
          limite_reddito = 8000;

        if(reddito_complessivo==reddito_pensione_dipendente && reddito_imponibile<=limite_reddito)
          soglia_esenzione=limite_reddito;
      }
      else if (codice_catastale.equals("M260")){
        limite_reddito = 7500;
        if (codice_catastale.equals("M260"))
          limite_reddito=5000;
        if(reddito_complessivo==reddito_pensione_dipendente && reddito_complessivo<limite_reddito)
          soglia_esenzione=limite_reddito;
      }
      else if(codice_catastale.equals("A068")|| codice_catastale.equals("A591") || codice_catastale.equals("H325") ||
             codice_catastale.equals("D749")){
          limite_reddito=7500;
          if (codice_catastale.equals("F966"))
            limite_reddito=8000;
           else if (codice_catastale.equals("A068"))
          limite_reddito=6000;
       else if(codice_catastale.equals("H325") || codice_catastale.equals("A591") || codice_catastale.equals("D749") ||
             codice_catastale.equals("F165") || codice_catastale.equals("H883"))
          limite_reddito = 10000;
      if (reddito_complessivo == reddito_pensione_dipendente && reddito_complessivo<=limite_reddito)
          soglia_esenzione=limite_reddito;
      }

      else if (codice_catastale.equals("G843")){
        // Both checks run, so when total income equals both pensione_dipendente and
        // lavoro_autonomo the later threshold of 6000 is kept.
        if (reddito_complessivo == reddito_pensione_dipendente)
          soglia_esenzione=10000;
        if (reddito_complessivo== reddito_lavoro_autonomo)
          soglia_esenzione=6000;
      }
      else if (codice_catastale.equals("I907")){
        limite_reddito = 7500;
        if (reddito_complessivo == (reddito_pensione_dipendente + deduzione_fabbricati) && reddito_pensione_dipendente <= limite_reddito)
          soglia_esenzione=limite_reddito;
      }
      else if(codice_catastale.equals("E878")){
      	if (reddito_complessivo == (reddito_pensione_dipendente + deduzione_fabbricati) && reddito_complessivo<=15000)
          soglia_esenzione=15000;
      }
      else if(codice_catastale.equals("A132")){
      	if (eta>=65)
          soglia_esenzione=8000;
      }
      else if(codice_catastale.equals("L109")){
        if (eta>65)
        soglia_esenzione=9500;
      }
      else if(codice_catastale.equals("H534")){
        // H534 exempts all-pension income up to 7750 for ages above 75 and up to 7500 otherwise.
        // All-pensione_dipendente income gets 8000; the pension case is checked first.
        if (reddito_complessivo == reddito_pensione){
          if(eta>75)
            soglia_esenzione=7750;
          else
            soglia_esenzione=7500;
        }
        else if(reddito_complessivo == reddito_pensione_dipendente)
            soglia_esenzione=8000;
      }
      else if(codice_catastale.equals("G780")){
        // G780 and B777 compare income net of the building deduction; G780 includes 10000, B777
        // excludes it.
        if (reddito_complessivo-deduzione_fabbricati<=10000)
          soglia_esenzione=10000;
      }
      else if(codice_catastale.equals("B149")){
        if (reddito_complessivo == (reddito_pensione + deduzione_fabbricati) && reddito_imponibile<10330)
          soglia_esenzione=10330;
      }
      else if(codice_catastale.equals("A568")){
        limite_reddito = 10000;
        if (eta > 65 && reddito_complessivo == reddito_pensione && reddito_imponibile <= limite_reddito)
          soglia_esenzione=reddito_imponibile;
      }
      else if(codice_catastale.equals("A616")){
      	if(reddito_complessivo == reddito_pensione_dipendente && reddito_complessivo<10000)
          soglia_esenzione=10000;
      	if(reddito_complessivo == reddito_lavoro_autonomo && reddito_complessivo<4000)
          soglia_esenzione=4000;
      }
      else if(codice_catastale.equals("B777")){
      	if (reddito_complessivo-deduzione_fabbricati<10000)
          soglia_esenzione=10000;
      }
      else if (codice_catastale.equals("C394")){
        if(eta>65 )
          soglia_esenzione=7750;
      }
      else if(codice_catastale.equals("D730")){
      	// Same pension share as I942, but here 0.8 itself qualifies. Example: share 0.8 and total
      	// 15000 → threshold 15000, so no tax.
      	double comodo = 0;
      	if(reddito_complessivo != 0)
      		comodo = reddito_pensione_dipendente/(double)reddito_complessivo;
        if( comodo >= 0.8 && reddito_complessivo <= 15000)
          soglia_esenzione=15000;
      }
      else if(codice_catastale.equals("A650") || codice_catastale.equals("B073") || codice_catastale.equals("F861") ||
              codice_catastale.equals("H608") || codice_catastale.equals("H924")  || codice_catastale.equals("M172")){
        // Family rule: the base threshold assumes a given number of children (50000 with 4, or
        // 35000/3 for A650 and 40000/3 for F861).
        soglia_esenzione=50000;
        int figli =4;
        if(codice_catastale.equals("A650")){
          soglia_esenzione=35000;
          figli=3;
        }
        else if(codice_catastale.equals("F861")){
        	 soglia_esenzione=40000;
        	 figli=3;
        }
        // Each child above the base count adds 10000 and fewer children drop the threshold to 0.
        // Example: 5 children, base 4 → 60000; 2 children → 0.
        int delta = n_figli - figli;
        soglia_esenzione += delta * 10000;
        if(delta<0)
          soglia_esenzione=0;
        // Income within the threshold exempts fully by equating the two.
        if (reddito_imponibile  <=  soglia_esenzione )
          soglia_esenzione = reddito_imponibile;
      }

      else if(codice_catastale.equals("A146") || codice_catastale.equals("B311") || codice_catastale.equals("F078")
               || codice_catastale.equals("A176") || codice_catastale.equals("B939") || codice_catastale.equals("C129") ||
              codice_catastale.equals("G630") || codice_catastale.equals("E506") || codice_catastale.equals("E669") ||
              codice_catastale.equals("H990") || codice_catastale.equals("B938") || codice_catastale.equals("C247") ||
              codice_catastale.equals("D810") || codice_catastale.equals("H706")){
          // H706 lowers the rate to 0.5 only for imponibile above 7500 up to 13000; outside that
          // range the looked-up rate stays.
          if(codice_catastale.equals("H706")){
            if(reddito_imponibile>7500 && reddito_imponibile<=13000)
              aliquota=0.5;
          }
          else if(codice_catastale.equals("A176") || codice_catastale.equals("B939") || codice_catastale.equals("C129") ||
                 codice_catastale.equals("G630") || codice_catastale.equals("E506") || codice_catastale.equals("E669") ||
                 codice_catastale.equals("H990") || codice_catastale.equals("B938") || codice_catastale.equals("C247") ||
                 codice_catastale.equals("D810")){
             // For this subgroup a non-empty declared threshold replaces the looked-up one. It is
             // then capped at the per-code limit, which defaults to 10000.
             if(!codice_soglia_esenzione_dichiarata.equals(""))
              soglia_esenzione = L(codice_soglia_esenzione_dichiarata);
             limite_reddito = 10000;
              if(codice_catastale.equals("D810"))
                limite_reddito = 5670;
              else if(codice_catastale.equals("G630"))
                limite_reddito = 7000;
              else if(codice_catastale.equals("H990"))
                limite_reddito = 8000;
              else if(codice_catastale.equals("B938"))
                limite_reddito = 11000;
              else if(codice_catastale.equals("B939"))
                limite_reddito = 12000;
              else if(codice_catastale.equals("E506"))
                limite_reddito = 28000;
            // A threshold above the limit raises diagnostic 1702 with severity rcAppo and is
            // clamped. Example: D810 with 8000 declared → 5670.
            if (soglia_esenzione > limite_reddito){
              DIA(rcAppo, "1702", codice_soglia_esenzione_dichiarata, S(codice_soglia_esenzione_dichiarata),limite_reddito);
              soglia_esenzione = limite_reddito;
            }

            // For A176 any total income above 10000 removes the threshold entirely.
            if(codice_catastale.equals("A176") && reddito_complessivo>10000)
              soglia_esenzione = 0;
          }
          else{
              // A146, B311 and F078 take the declared threshold as is, with no cap.
              if(!codice_soglia_esenzione_dichiarata.equals(""))
                soglia_esenzione = L(codice_soglia_esenzione_dichiarata);
          }
        }
        else{
          // Any code not matched by an earlier branch lands here. For these four codes an
          // allowance is subtracted from the reddito_imponibile field, clamped at 0. Example: L191
          // 15000 → 12000.
          if(codice_catastale.equals("L191")){
            if(reddito_imponibile>7500 && reddito_imponibile<=20000){
              reddito_imponibile -= 3000;
              if(reddito_imponibile<0)
                reddito_imponibile=0;
            }
          }
          else if(codice_catastale.equals("L833") && reddito_imponibile<=50000){
            reddito_imponibile -= 13000;
            if(reddito_imponibile<0)
              reddito_imponibile=0;
          }
          else if(codice_catastale.equals("G306")){
            reddito_imponibile -= 7500;
            if(reddito_imponibile<0)
              reddito_imponibile=0;
          }
          else if(codice_catastale.equals("E680")){
            // E680 subtracts 7000 only for all-pension income; the clamp runs either way.
            if(reddito_complessivo == reddito_pensione)
              reddito_imponibile -= 7000;
            if(reddito_imponibile<0)
              reddito_imponibile=0;
          }
        }
      // These two rules run only in advance mode and after all the branches above.
      if(!saldo){
	     	if(codice_catastale.equals("A389")){
	      	// For A389, income up to 12000 is exempted by the threshold, and income from 12000 up
	      	// to 18000 gets rate 0.45.
	      	if(reddito_imponibile<=12000)
	        	soglia_esenzione=12000;
	        else if(reddito_imponibile>12000 && reddito_imponibile<=18000)
	        	aliquota=0.45;
	      }
	      else if(codice_catastale.equals("B819")){
	      	// For B819 the threshold of 7999 exempts all-pensione_dipendente income of up to 7999.
	      	if(reddito_complessivo == reddito_pensione_dipendente &&
             reddito_pensione_dipendente < 8000)
          	soglia_esenzione = 7999;
	      }
	    }
      // A positive declared reduced rate overrides every rate chosen above, but not the threshold.
      if(!codice_aliquota_agevolata_dichiarata.equals("") && F(codice_aliquota_agevolata_dichiarata) > 0)
      	aliquota= F(codice_aliquota_agevolata_dichiarata);
    }
    // Normalises "not applicable" so callers can use both values arithmetically. Example: a lookup
    // rate of -1 is returned as 0, so the computed amount is 0.
    if (aliquota==-1)
      aliquota=0;
    if (soglia_esenzione==-1)
      soglia_esenzione=0;

    return new double[]{aliquota,soglia_esenzione};
  }



}
